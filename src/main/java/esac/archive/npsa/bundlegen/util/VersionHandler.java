package esac.archive.npsa.bundlegen.util;

import esac.archive.absi.util.Exceptions;
import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;

import java.text.ParseException;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class VersionHandler {

	private static final Logger LOG = Logger.getLogger (VersionHandler.class);
	
	/**
	 * Static-only helper, so it is never instantiated.
	 */
	private VersionHandler () {
		/** Nop */
	}
	
	/**
	 * Bundle Version Numbers
	 * The VID element has a "Major Version Number"."Minor Version Number" format, where the Major and
	 * Minor Version Numbers are integer values separated by a period.
	 * A new major version resets the minor version to 0, while revisions increment the minor version.
	 */
	public static String incrementVersionId (BundleLabelObject bundleLabelObject, String existingVersionId, String existingModificationDateString) throws ParseException  {
		if (bundleLabelObject == null) {
			throw Exceptions.illegal("BundleLabelObject cannot be null when attempting to increase the version ID.");
		}
		
		// Pre-release holds only while the bundle, any existing version and every product are all
		// below 1.0. Any one at 1.0 or later clears it.
		boolean preReleaseData = true;
		
		// Check the status of the Bundle:
		
		// 1. If the bundle VersionId is 1.0 or later (not PRERELEASE)
		if (bundleLabelObject.getVersionId() != null)
			preReleaseData = (Pds4DeliveryValidator.compareVersion(bundleLabelObject.getVersionId(), "1.0") < 0);
		
		// 2. Or If the bundle exists from PDS4 (from Version 1.0 or later)
		if (existingVersionId != null)
			preReleaseData &= (Pds4DeliveryValidator.compareVersion(existingVersionId, "1.0") < 0);
		
		// 3. And If ALL products are non-prereleased (<1.0)
		if (preReleaseData) {
			// Check for each Collection and each Product (in the collection) VERSION_ID
			for (CollectionLabelObject collection: bundleLabelObject.getReferencedCollections()) {
				for (ProductLabelObject product: collection.getProducts().values())				
					preReleaseData &= (Pds4DeliveryValidator.compareVersion(product.getVersionId(), "1.0") < 0);
			}		
		}
		
		// 4. Then Bundle is considered in PRE-RELEASE status
		if (preReleaseData) 
			LOG.info("PRE-RELEASE bundle delivery");
		
		String target = String.format("Bundle [%s]", bundleLabelObject.getLidVid());
		// A bundle uses its own modification date, whereas a collection gets its date from the
		// caller.
		return incrementVersionId(target, bundleLabelObject.getModificationDate(), existingVersionId, existingModificationDateString, preReleaseData);		
	}
	
	public static String incrementVersionId (CollectionLabelObject collectionLabelObject, String modifiedDate, String existingVersionId, String existingModificationDateString) throws ParseException  {
		if (collectionLabelObject == null) {
			throw Exceptions.illegal("CollectionLabelObject cannot be null when attempting to increase the version ID.");
		}
		
		// Same rule as for bundles, applied to the collection and its own products.
		boolean preReleaseData = true;
		
		// Check the status of the Collection:
		
		// 1. If the collection VersionId is 1.0 or later (not PRERELEASE)
		if (collectionLabelObject.getVersionId() != null)
			preReleaseData = (Pds4DeliveryValidator.compareVersion(collectionLabelObject.getVersionId(), "1.0") < 0);
		
		// 2. Or If the collection exists from PDS4 (from Version 1.0 or later)
		if (existingVersionId != null)
			preReleaseData &= (Pds4DeliveryValidator.compareVersion(existingVersionId, "1.0") < 0);
		
		// 3. And If ALL products in the collection are non-prereleased (<1.0)
		if (preReleaseData) {
			// Check each Product (in the collection) VERSION_ID
			for (ProductLabelObject product: collectionLabelObject.getProducts().values()) {				
				preReleaseData &= (Pds4DeliveryValidator.compareVersion(product.getVersionId(), "1.0") < 0);
			}
		}
		
		// 4. Then Collection is considered in PRE-RELEASE status
		if (preReleaseData) 
			LOG.info("PRE-RELEASE collection delivery");
		
		String target = String.format("Collection [%s]", collectionLabelObject.getLidVid());
		return incrementVersionId(target, modifiedDate, existingVersionId, existingModificationDateString, preReleaseData);
	}

	public static  String incrementVersionId (String target, String modifiedDate,
										   	String existingVersionId, 
										   	String existingModificationDateString, 
										   	boolean preReleaseData) throws ParseException {
		// Both the existing ID and its date are needed. If either is null, the existing ID is
		// ignored and a default version is returned.
		if ((existingVersionId != null) && (existingModificationDateString != null)) {
			Calendar existingModificationDate = Calendar.getInstance ();
			existingModificationDate.setTime (BundleGeneratorConstants.getModificationDateFormat().parse (existingModificationDateString));
			Calendar now = Calendar.getInstance ();
			// Without a modified date, the new date is the current clock time.
			if (modifiedDate != null) {				
				now.setTime (BundleGeneratorConstants.getModificationDateFormat().parse (modifiedDate));
			}
			
			// An existing date later than the new date is rejected with error offset 0 rather than
			// yielding a version.
			if  (existingModificationDate.compareTo(now) > 0) {
				throw new ParseException(
						"Existing modification date is set in the future: " + existingModificationDateString, 0);
			}

			
			// Index 0 is taken as the major number and index 1 as the minor.
			int[] majorMinorVersion = TemplateUtils.splitMajorMinorVersion (existingVersionId);
			String versionId;
			// Only a released item moves to a new calendar month (or year) with a major bump and
			// minor reset, e.g. 1.3 last modified in March becomes 2.0 in April. Pre-release data
			// never gets a major bump and falls through to the week check instead.
			if (!preReleaseData && isDifferentMonth (existingModificationDate, now)) { 
				versionId = (majorMinorVersion[0] + 1) + "." +  0;
			}
			else if (isDifferentWeek (existingModificationDate, now)) {
				versionId = majorMinorVersion[0] + "." +  (majorMinorVersion[1] + 1);
			}
			else { // Same week,  same VID
				versionId = existingVersionId;
			}
			
			  logResult(target, modifiedDate, existingVersionId, existingModificationDateString, preReleaseData, versionId);
			
			return versionId;
		}
		else { // No existing entry.
			String versionId = preReleaseData? BundleGeneratorConstants.DEFAULT_GENERATED_LABEL_VERSION_PRERELEASE : BundleGeneratorConstants.DEFAULT_GENERATED_LABEL_VERSION;
			
			 logResult(target, modifiedDate, existingVersionId, existingModificationDateString, preReleaseData, versionId);
			
			return versionId;
		}
	}

	private static void logResult(String target, String modifiedDate, 
								  String existingVersionId, 
								  String existingModificationDateString, 
								  boolean preReleaseData,
								  String versionId) {
		LOG.info (String.format ("incrementVersionId(%s, moddate = %s, existing version =  %s, existing moddate = %s, preReleased = %b) -> %s", 
											target, 
											modifiedDate,
											existingVersionId,
											existingModificationDateString, 
											preReleaseData,
											versionId));
	}
	
	/**
	 * Compares if the existing modification date and the new modification date (now)
	 * are in a different month.
	 * @param existingModificationDate
	 * @param now
	 * @return <code>true</code> if they are in different months, <code>false</code> if they are in the same month
	 */
	private static boolean isDifferentMonth (Calendar existingModificationDate, Calendar now) {
		// The year is compared too, because MONTH alone matches the same month in different years.
		return (existingModificationDate.get(Calendar.YEAR) != now.get(Calendar.YEAR)) ||
				 existingModificationDate.get(Calendar.MONTH) != now.get(Calendar.MONTH);
	}
	
	/**
	 * Compares if the existing modification date and the new modification date (now)
	 * are in a different week.
	 * @param existingModificationDate
	 * @param now
	 * @return <code>true</code> if they are in different weeks, <code>false</code> if they are in the same week
	 */
	private static boolean isDifferentWeek (Calendar existingModificationDate, Calendar now) {
		// A month or year change also counts as a new week, so pre-release 0.3 modified in a
		// different month still becomes 0.4.
		return isDifferentMonth (existingModificationDate, now) ||
				 existingModificationDate.get(Calendar.WEEK_OF_YEAR) != now.get(Calendar.WEEK_OF_YEAR);	
	}
	
}
