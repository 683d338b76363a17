/*
 * Updates a PDS4 bundle directory on disk. update() reads each subdirectory as a collection
 * through CollectionUpdater, keys it by logical id and gathers any collection validation failure.
 * validateBundle() then loads or creates the bundle label and checks its primary member entries
 * against those collections, and in online mode checks its version against the database. If any
 * error was gathered, the member inventory is rebuilt, the version is incremented, a modification
 * history entry is appended and the label file is rewritten. Last, update() compares the delivered
 * versions with the database versions again, and here it only logs warnings.
 */
package esac.archive.npsa.pds4.packager.updater;

import esac.archive.absi.util.Exceptions;
import esac.archive.npsa.bundlegen.collections.Collections;
import esac.archive.npsa.bundlegen.collections.PrimaryCollection;
import esac.archive.npsa.bundlegen.generator.Pds4BundleGenerator;
import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.online.OnlineConnection;
import esac.archive.npsa.bundlegen.online.OnlineConnectionFactory;
import esac.archive.npsa.bundlegen.parser.CollectionsDefinition;
import esac.archive.npsa.bundlegen.parser.MissionPopulator;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorDb;
import esac.archive.npsa.bundlegen.parser.MissionPopulatorXml;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.util.LabelUtils;
import esac.archive.npsa.bundlegen.util.VersionHandler;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;
import esac.archive.npsa.model.pds4.PdsBundleMemberEntry;
import esac.archive.npsa.model.pds4.PdsIdentificationArea;
import esac.archive.npsa.model.pds4.PdsModificationDetail;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsProductBundle;
import esac.archive.npsa.model.pds4.PdsProductCollection;
import esac.archive.npsa.model.pds4.util.InformationModels;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Holds the state of one update run; bundleCollections and validationErrors only grow, so each
 * instance is meant for a single update() call.
 */
public class BundleUpdater
{
	private static final Logger LOG = Logger.getLogger(BundleUpdater.class.getName());

	/**
	 * Supplies the JAXB context and the conversions between JAXB label objects and the model
	 * classes, for both reading and writing the label.
	 */
	private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();

    /**
     * Maps collection logical id to its parsed collection; two directories with the same id leave
     * only the last one read, which lowers the count compared in validate().
     */
    private final Map<String, PdsProductCollection>	bundleCollections = new HashMap<>();
    /**
     * Collection failures are appended in directory order, and a bundle-level failure is inserted
     * at index 0.
     */
    private final List<BundleGeneratorException> 	validationErrors = new ArrayList<>();

    private final File 	bundleDir;
	/**
	 * Stays null until validateBundle() runs getBundleLabel(); validate(), processInvalidBundle()
	 * and createValidBundleInventory() dereference it, so they need that call first.
	 */
	private PdsProductBundle productBundle;

	public BundleUpdater(final File bundleDir)
	{
		this.bundleDir 	= bundleDir;
	}

	/**
	 * Checks the directory exists, loads every collection, then runs bundle validation, which may
	 * rewrite the label before the online version warnings.
	 */
	public void update() throws BundleGeneratorException
	{
		if ((this.bundleDir == null) || !this.bundleDir.exists())
		{
			throw ExceptionUtils.exception(
				Exceptions.fileNotFound("Could not find bundle directory", bundleDir));
		}

		// Only directories pass the filter, and each one is treated as a collection; the listing
		// order is whatever the file system returns.
		for (final File collectionDir : this.bundleDir.listFiles(BundleGeneratorConstants.IS_DIRECTORY_FILTER))
		{
			CollectionUpdater collectionUpdater = new CollectionUpdater(collectionDir);
			PdsProductCollection productCollection = collectionUpdater.getProductCollection();

			final String collectionLid = productCollection.getIdentificationArea().getLogicalId();
			this.bundleCollections.put(collectionLid, productCollection);

			// A failing collection does not stop the loop; its cause is kept so that every
			// collection gets checked.
			ValidationResult result = collectionUpdater.validateCollection();

			if (!result.isValid())
			{
				this.validationErrors.add(result.getCause());
			}
		}

		validateBundle();
		
		// By this point processInvalidBundle() may already have incremented the bundle version, so
		// the comparison uses the updated value.
		if (OnlineConnectionFactory.isOnlineMode())
		{
			OnlineConnection dbConn = OnlineConnectionFactory.getOnlineConnection();

			String bundleLid = this.productBundle.getIdentificationArea().getLogicalId();
			BundleLabelObject latestExistingBundle = dbConn.queryLatestExistingBundle(bundleLid);
			
			if (latestExistingBundle != null)
			{
				String version = productBundle.getIdentificationArea().getVersionId();
				String dbVersion = latestExistingBundle.getVersionId();
				
				final int compare = Pds4DeliveryValidator.compareVersion(version, dbVersion);
				// A result of zero or less means the delivery is not newer than the database; here
				// that is only logged.
				if (compare <= 0)
				{
					LOG.warning(String.format("!!! Version may be incorrect" +
						" for bundle %s: delivery = %s, database = %s", bundleLid, version, dbVersion));
				
				}
			}

			for (String collectionLid : this.bundleCollections.keySet())
			{
				CollectionLabelObject latestExistingCollection = dbConn.queryLatestExistingCollection(collectionLid);
				if (latestExistingCollection != null)
				{
					String version = this.bundleCollections.get(collectionLid).getIdentificationArea().getVersionId();
					String dbVersion = latestExistingCollection.getVersionId();
					
					final int compare = Pds4DeliveryValidator.compareVersion(version, dbVersion);
					if (compare <= 0)
					{
						LOG.warning(String.format("!!! Version may be incorrect" +
							" for collection %s: delivery = %s, database = %s", collectionLid, version, dbVersion));
					}
				}
			}
		}
	}

	/**
	 * Any gathered error leads to a repair of the label rather than an exception; only parser and
	 * I/O failures, or online errors raised further down, abort the update.
	 */
	public void validateBundle() throws BundleGeneratorException
	{
		try 
		{
			this.productBundle = getBundleLabel();
			ValidationResult result = validate();
			if (!result.isValid())
			{
				// Puts the bundle-level cause at index 0, ahead of the collection causes.
				this.validationErrors.add(0, result.getCause());
			}
			
			if (!this.validationErrors.isEmpty())
			{
				processInvalidBundle();
			}
		} 
		catch (ParserConfigurationException | SAXException | IOException e) 
		{
			throw new BundleGeneratorException(e.getMessage(), e);
		}
	}
	

	/**
	 * Returns the first failure it finds. Example: the label lists three entries with status
	 * "Primary" (case ignored), and the directory holds two collections whose ids both match.
	 * memberCount is 3 and collectionCount is 2, so the result is "expected 3, got 2". A primary
	 * entry whose id is missing returns before the count check.
	 */
	private ValidationResult validate() throws IOException, BundleGeneratorException
	{
		int memberCount = 0;
		
		for (final PdsBundleMemberEntry bundleMemberEntry : this.productBundle.getMemberEntries())
		{
			if (bundleMemberEntry.getMemberStatus().equalsIgnoreCase("Primary"))
			{
				memberCount++;
				String lidReference = bundleMemberEntry.getLidReference();

				if (!this.bundleCollections.containsKey(lidReference))
				{
					return ValidationResult.invalid("LID reference [" + lidReference
						+ "] not found in the bundle collections");
				}
			}
		}

		int collectionCount = this.bundleCollections.size();
		if (collectionCount != memberCount)
		{
			return ValidationResult.invalid(
				"Mismatch of primary member entries: expected " + memberCount + ", got " + collectionCount);
		}
		
		// Offline there is no database to compare with, so the structural checks decide the
		// result.
		if (!OnlineConnectionFactory.isOnlineMode())
		{
			return ValidationResult.VALID;
		}
		OnlineConnection connection = OnlineConnectionFactory.getOnlineConnection();

		// Checking that the bundle which will be updated has a higher version number
		// than the one which already exists in DB
		String bundleLid = this.productBundle.getIdentificationArea().getLogicalId();
		String bundleVid = this.productBundle.getIdentificationArea().getVersionId();
		BundleLabelObject latestExistingBundle = connection.queryLatestExistingBundle(bundleLid);
		if (latestExistingBundle != null)
		{
			String dbVersion = latestExistingBundle.getVersionId();
			final int compare = Pds4DeliveryValidator.compareVersion(bundleVid, dbVersion);
			// Unlike the warning in update(), a delivered version that is not newer makes the
			// bundle invalid.
			if (compare <= 0)
			{
				return ValidationResult.invalid(String.format("Incorrect bundle's version" +
					" for %s: delivery = %s, database = %s",
					bundleLid, bundleVid, dbVersion));
			}
		}
		
		return ValidationResult.VALID;
	}

	/**
	 * Allows at most one label file. With none, a default label named after the directory is
	 * created first, for example "bundle_foo_bundle.xml" for directory "foo_bundle", and then
	 * parsed like an existing one.
	 */
	protected PdsProductBundle getBundleLabel()
		throws ParserConfigurationException, SAXException, IOException, BundleGeneratorException
	{
		File[] bundleLabels = this.bundleDir.listFiles(BundleGeneratorConstants.BUNDLE_LABEL_FILTER);
		File bundleLabel;

		if (bundleLabels.length == 0)
		{
			bundleLabel = new File(this.bundleDir, "bundle_" + this.bundleDir.getName() + ".xml");
			createNewBundleLabel(bundleLabel);
		}
		else
		{
			if (bundleLabels.length > 1)
			{
				throw ExceptionUtils.exception("More than one bundle label found in the directory ["
					+ this.bundleDir.getAbsolutePath() + "].");
			}

			bundleLabel = bundleLabels[0];
		}

		try 
		{		
			JAXBContext jaxbContext = this.factory.getJaxbContext();
			// Assumes the unmarshalled root is a JAXBElement, which the factory then converts into
			// the bundle model.
			JAXBElement<?> labelObj = (JAXBElement<?>) jaxbContext.createUnmarshaller().unmarshal(bundleLabel);
			return this.factory.toProductBundle(labelObj.getValue());
		} 
		catch (JAXBException e) 
		{
			throw ExceptionUtils.exception("Exception while parsing bundle label file ["
				+ bundleLabel.getAbsolutePath() + "].", e);
		}
	}

	/**
	 * The mission is parsed from the directory name; the populator reads mission data from the
	 * database in online mode or from XML otherwise. Any failure while writing the label is
	 * wrapped.
	 */
	private void createNewBundleLabel(final File bundleLabel) throws BundleGeneratorException
	{
		String bundleId = this.bundleDir.getName();
		String mission 	= LabelUtils.parseMissionFromBundleId(bundleId);	
		MissionPopulator populator = OnlineConnectionFactory.isOnlineMode()
			? new MissionPopulatorDb(mission)
			: new MissionPopulatorXml(mission);

		try 
		{
			Pds4BundleGenerator.createBundleLabel(bundleLabel, new BundleLabelObject(bundleId, populator));
		} 
		catch (Exception e) 
		{
			throw ExceptionUtils.exception("Error trying to create the Bundle label [" 
				+ bundleLabel.getAbsolutePath() + "].", e);
		} 
	}

	/**
	 * Online, a bundle that fails validation and has no earlier database record cannot be
	 * repaired, so every gathered error is raised together.
	 */
	protected void processInvalidBundle() throws BundleGeneratorException
	{
		BundleLabelObject existingBundle = null;
		if (OnlineConnectionFactory.isOnlineMode())
		{
			String bundleLid = this.productBundle.getIdentificationArea().getLogicalId();
			
			existingBundle = OnlineConnectionFactory.getOnlineConnection().queryLatestExistingBundle(bundleLid);
			if (existingBundle == null)
			{
				throw ExceptionUtils.exception("Bundle [" + bundleLid + "] is invalid", this.validationErrors);
			}
		}

		createValidBundleInventory();
		
		// When a database record exists, its version and modification date are the base for the
		// increment instead of the label's own values.
		if (existingBundle != null)
		{
			String modificationDate = newModificationDate();
			updateBundleLabel(modificationDate, existingBundle.getModificationDate(), 
				existingBundle.getVersionId());
		}
		else
		{
			updateBundleLabel();
		}
		
		// Lists the label again; getBundleLabel() created one if none existed, so index 0 is
		// present.
		overwriteBundleLabel(this.bundleDir.listFiles(BundleGeneratorConstants.BUNDLE_LABEL_FILTER)[0], 
			this.productBundle);
	}
	
	/**
	 * Keeps every non-primary entry and then adds one primary entry per loaded collection, in
	 * HashMap order, which drops primary entries for ids that are not present.
	 */
	public void createValidBundleInventory()
		throws BundleGeneratorException
	{
		final List<PdsBundleMemberEntry> updatedEntries = new ArrayList<>();
		
		for (final PdsBundleMemberEntry bundleMemberEntry : this.productBundle.getMemberEntries())
		{
			if (!bundleMemberEntry.getMemberStatus().equalsIgnoreCase("Primary"))
			{
				updatedEntries.add(bundleMemberEntry);
			}
		}

		String bundleId = this.bundleDir.getName();
		// Strips from the first "_bundle" onward, so "abc_bundle" becomes "abc", which is the id
		// the collection definitions are looked up by.
		if (bundleId.endsWith("_bundle"))
		{
			bundleId = bundleId.substring(0, bundleId.indexOf("_bundle"));
		}

		Collections definedCollections;
		try 
		{
			definedCollections = CollectionsDefinition.getDefinedCollections(bundleId);
			
			for (final PdsProductCollection productCollection : this.bundleCollections.values())
			{
				PdsBundleMemberEntry bundleMemberEntry = this.factory.newBundleMemberEntry();
				bundleMemberEntry.setLidReference(productCollection.getIdentificationArea().getLogicalId());
				bundleMemberEntry.setMemberStatus("Primary");
				
				for (PrimaryCollection primaryCollection : definedCollections.getPrimaryCollection())
				{
					// The reference type comes from a defined collection whose name ends the
					// logical id; if several match, the last one wins, and if none does, it is
					// left unset.
					if (bundleMemberEntry.getLidReference().endsWith(primaryCollection.getName()))
					{
						bundleMemberEntry.setReferenceType(primaryCollection.getReferenceType());
					}
				}
				
				updatedEntries.add(bundleMemberEntry);
			}
		} 
		catch (FileNotFoundException | JAXBException | SAXException e) 
		{
			throw new BundleGeneratorException(e.getMessage(), e);
		}

		// The label's member list is cleared and refilled in place with the rebuilt entries.
		List<PdsBundleMemberEntry> memberEntries = this.productBundle.getMemberEntries();
		memberEntries.clear();
		memberEntries.addAll(updatedEntries);
	}
	
	/**
	 * Uses the date of the first modification history entry as the existing date, or the current
	 * time when the history is empty.
	 */
	private void updateBundleLabel() throws BundleGeneratorException
	{
		PdsIdentificationArea identificationArea = this.productBundle.getIdentificationArea();
		List<PdsModificationDetail> detail = identificationArea.getModificationHistory();
		String existingModificationDate = detail.isEmpty()
			? newModificationDate()
			: detail.get(0).getModificationDate();

		updateBundleLabel(newModificationDate(), existingModificationDate, identificationArea.getVersionId());
	}
	
	/**
	 * Derives the new version from versionId and the two dates through VersionHandler, logs it
	 * when it changed, sets the default information model version and appends a history entry with
	 * the new version.
	 */
	public void updateBundleLabel(final String modifiedDate, 
		final String existingModificationDate, final String versionId) 
		throws BundleGeneratorException
	{
		PdsIdentificationArea identificationArea = this.productBundle.getIdentificationArea();
		
		try 
		{
			final String target = String.format("bundle [%s]",  
				this.productBundle.getIdentificationArea().getLidVid());
			final String newVersionId = VersionHandler.incrementVersionId(target,
				modifiedDate, versionId, existingModificationDate, false);
			if (!newVersionId.equals(versionId))
			{
				LOG.info(String.format("Bundle version update: %s -> %s", versionId, newVersionId));
			}
			identificationArea.setVersionId(newVersionId);
		}
		catch (NumberFormatException | ParseException e)
		{
			throw ExceptionUtils.exception("Could not update version of bundle ["
				+ identificationArea.getLogicalId() + "].", e);
		}

		identificationArea.setInformationModelVersion(InformationModels.getDefaultModelVersion());
		
		String newVersionId = identificationArea.getVersionId();
		// A fresh timestamp rather than modifiedDate, so the history entry can differ slightly
		// from the date used for the increment.
		String newModificationDate = newModificationDate();
		String newDescription = "Master bundle file automatically created by the PSA PDS4 Delivery Packager";
		
		PdsModificationDetail modificationDetail = BundleLabelObject.newModificationDetail(
				newVersionId, newModificationDate, newDescription);		
		identificationArea.getModificationHistory().add(modificationDetail);
	}
	
	
	/**
	 * Writes the whole bundle model over the existing file with indented XML output.
	 */
	protected void overwriteBundleLabel(final File bundleLabelFile, 
		final PdsProductBundle productBundle) throws BundleGeneratorException
	{
		try 
		{
			Marshaller jaxbMarshaller = this.factory.getJaxbContext().createMarshaller();
			jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			
			jaxbMarshaller.marshal(this.factory.toJaxbElement(productBundle), bundleLabelFile);			
		} 
		catch (JAXBException e) 
		{
			throw ExceptionUtils.exception("Exception when writing bundle label file ["
				+ bundleLabelFile.getAbsolutePath() + "].", e);
		}
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " [" + this.bundleDir.getName() + "]";
	}
	
	/**
	 * Formats the current time with the shared modification date format; each call takes a new
	 * timestamp.
	 */
	private static String newModificationDate()
	{
		return BundleGeneratorConstants.getModificationDateFormat().format(new Date());
	}
}
