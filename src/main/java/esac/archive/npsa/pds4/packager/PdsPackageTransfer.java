/*
 * Builds a transfer manifest for a delivery package: a text file with one tab-separated line per
 * accepted XML label, giving its LID and its path relative to the output folder, plus a
 * PdsFileAreaTransferManifest that describes that file. export writes the text and records its
 * checksum, creation time and size, and generatePdsTag then builds the descriptor from those
 * values. getPdsTag and the other getters therefore only return data once export has run. The
 * record count and the field widths build up in instance fields during generate, so records is
 * only ever added to and a second export counts the labels again.
 */
package esac.archive.npsa.pds4.packager;

import esac.archive.npsa.bundlegen.label.BundleLabelObject;
import esac.archive.npsa.bundlegen.label.CollectionLabelObject;
import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.online.OnlineConnection;
import esac.archive.npsa.bundlegen.online.OnlineConnectionFactory;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.Identified;
import esac.archive.npsa.model.pds4.PdsFieldCharacter;
import esac.archive.npsa.model.pds4.PdsFile;
import esac.archive.npsa.model.pds4.PdsFileAreaTransferManifest;
import esac.archive.npsa.model.pds4.PdsFileSize;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsRecordCharacter;
import esac.archive.npsa.model.pds4.PdsStorageLength;
import esac.archive.npsa.model.pds4.PdsTransferManifest;
import esac.archive.npsa.model.pds4.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.packager.util.ArchiveProductType;
import esac.archive.npsa.pds4.packager.util.FileUtils;
import esac.archive.npsa.pds4.packager.util.NamingConvention;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

public class PdsPackageTransfer
{
	private static final Logger LOG = Logger.getLogger(PdsPackageTransfer.class.getName());
	
	private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();
	
	private final String packageId;
	private final String date;
	private final String outputFolder;
	private final List<Path> files;
	private Date creationDate;
	private String md5Checksum;
	private long size;
	/**
	 * Counts the accepted labels. The same value goes into both the manifest table and the file
	 * description.
	 */
	private BigInteger records = BigInteger.ZERO;
	/**
	 * The longest LID and the longest relative path seen, in characters. They set the declared
	 * field widths and record length.
	 */
	private long lidLength;
	private long pathLength;
	private PdsFileAreaTransferManifest fileAreaTransferManifest;
	private File transferFile;

	
	/**
	 * The packageId and date feed the output file name. The outputFolder is both where the
	 * manifest is written and the base against which label paths are relativized.
	 */
	public PdsPackageTransfer(String packageId, 
			String date, 
			List<Path> files, 
			String outputFolder)
	{
		this.packageId = packageId;
		this.date = date;
		this.files = files;
		this.outputFolder = outputFolder;
	}

	public void export() throws IOException
	{
		export(false);
	}
	
	public void export(boolean forceBundleLabelInclusion) throws IOException
	{
		// The name comes from the package naming convention with the TRANSFER product type.
		String transferFilename = NamingConvention.getArchiveOutputName(this.packageId, this.date, ArchiveProductType.TRANSFER);
		
		String content = null;	                  
		
		this.transferFile = new File(outputFolder, transferFilename);

		try {
		    content = generate(forceBundleLabelInclusion);
		    
		    // The checksum is taken from the in-memory string, not read back from the written
		    // file.
		    this.md5Checksum = FileUtils.getMd5Checksum(content);
		    
		    PrintWriter out = new PrintWriter(transferFile);
		    out.write(content);
		    out.close();
		    
		    // The creation time is stamped in UTC after the file is written.
		    this.creationDate = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
		    // The size is read from disk after the writer is closed, so it is the byte count
		    // actually stored.
		    this.size = Files.size(transferFile.toPath());
		    
		    // This must run last, because the descriptor reads the size, checksum and creation
		    // date set just above through the getters.
		    generatePdsTag();
		    
		    LOG.info("Package transfer file created: " + transferFile.getAbsolutePath());
		    
		} catch (IOException | NoSuchAlgorithmException | JAXBException | BundleGeneratorException e) {
			// All four checked exception types are logged and rethrown as IOException with the
			// same message, so callers see only IOException.
			LOG.log(Level.SEVERE, e.getMessage(), e);
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Walks the files in list order and writes "LID<TAB>relative path<LF>" for each accepted
	 * label. For example, LID urn:x:b and path data/p.xml give "urn:x:b\tdata/p.xml\n". Only the
	 * LID (lidvid[0]) is written, while the VID (lidvid[1]) serves only the version check.
	 */
	private String generate(boolean forceBundleLabelInclusion) throws IOException, JAXBException, BundleGeneratorException
	{
		StringBuilder output = new StringBuilder();

		Path pathBase 	= Paths.get(this.outputFolder);
		Path pathLid 	= null;
	
		for(Path file : this.files)
		{
			LOG.info("Adding to transfer manifest: " + file.toFile().getName());

			// The test is on the name suffix alone, so only names ending in xml are parsed for a
			// LIDVID and every other file is left out of the manifest.
			if (file.toFile().getName().endsWith("xml"))
			{
				String lidvid[] = FileUtils.parseLidVidFromFile(file.toFile());
				if (isValidLabelVersion(lidvid[0], lidvid[1], forceBundleLabelInclusion))
				{
					// With outputFolder /out and file /out/data/a.xml, this gives data/a.xml.
					pathLid = pathBase.relativize(file.toAbsolutePath());
								
					output.append(lidvid[0]);
					output.append("\t");
					output.append(pathLid);
					output.append("\n");
								
					this.records = records.add(BigInteger.ONE);
					this.lidLength = Math.max(this.lidLength, lidvid[0].length());
					this.pathLength = Math.max(this.pathLength, pathLid.toString().length());
				}
			}
		}

		return output.toString();
	}

	
	/**
	 * Restriction: don't allow to deliver any file with label which includes a (product, bundleLabel or collection)
	 * if the LIDVID(product) &equals; LIDVID(existing in DB).
	 * 
	 * Except adding the bundle label file itself, which is free to be included.
	 * @param forceBundleLabelInclusion : force to add the bundle label file free of restriction.
	 */
	private boolean isValidLabelVersion(String lid, String vid, boolean forceBundleLabelInclusion) throws IOException, BundleGeneratorException 
	{
		LOG.info("Checking whether LIDVID is valid for transfer manifest: [" + lid + "::" + vid + "]");

		// Outside online mode no query is made and every label is accepted.
		if (OnlineConnectionFactory.isOnlineMode())
		{
			OnlineConnection connection = OnlineConnectionFactory.getOnlineConnection();
			
			// Check if the product label exists in DB with same version as does the label.
			ProductLabelObject product = connection.queryProduct(lid, vid);
			// A rejection at any of the three checks (product, bundle, collection) stops the
			// method, so later queries are skipped.
			if (exists("Product", product, vid))
			{
				// #1: don't add a file which belongs to a product in DB with exact same version number
				return false;
			}
			
			// Check if the bundle label exists in DB with same version as does the label.
			BundleLabelObject bundleLabelObject = connection.queryLatestExistingBundle(lid);      
			// The bundle and collection queries look up only by LID and fetch the latest stored
			// entry. exists then compares that entry's version with this label's VID.
			if (!forceBundleLabelInclusion && exists("Bundle", bundleLabelObject, vid)) 
			{
				// #2: don't add a bundle file
				// but allow the bundle label to be added
				return false;
			}

			// Check if the collection label exists in DB with same version as does the label.
			CollectionLabelObject collectionLabelObject = connection.queryLatestExistingCollection(lid);
			if (exists("Collection", collectionLabelObject, vid))
			{
				// #3 don't add a collection file which belongs to a collection in DB with exact same version number
				// This refers to a collection label file added to the package.
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Returns true only for a non-null object whose version id equals vid as an exact string, so
	 * "1.0" and "1.00" differ. vid must not be null, because equals is called on it.
	 */
	private boolean exists(String what, Identified identifiable, String vid)
	{
		if ((identifiable != null) && (vid.equals(identifiable.getVersionId())))
		{
			LOG.info(what + " exists with this version: [" + identifiable.getLidVid() + "].");
			return true;
		}
		
		return false;
	}
		
	private void generatePdsTag()
	{
		
		// Each call replaces the previous descriptor with a new one.
		this.fileAreaTransferManifest = this.factory.newFileAreaTransferManifest();

		PdsUnitsOfStorage byteUnits = factory.newUnitsOfStorage("byte");				
		
		PdsTransferManifest transferManifest = factory.newTransferManifest();
		transferManifest.setLocalId("Delivery Transfer Manifest");
		transferManifest.setDescription("Delivery Transfer Manifest");
		transferManifest.setName("Delivery Transfer Manifest");
		
		PdsStorageLength offset = factory.newOffset();
		offset.setValue(BigInteger.ZERO);
		offset.setUnit( byteUnits );
		transferManifest.setOffset(offset);
		transferManifest.setRecordDelimiter("Line-Feed");
		transferManifest.setRecords(this.records);
		
		PdsRecordCharacter recordCharacter = factory.newRecordCharacter();
		// Each record holds two fields, the LIDVID and the file specification name.
		recordCharacter.setFields(BundleGeneratorConstants.TWO);
		recordCharacter.setGroups(BigInteger.ZERO);
		
		PdsStorageLength recordLength = factory.newRecordLength();
		// The record length is the widest LID plus the widest path plus 2 bytes for the tab and
		// the line feed. For example, 14 + 10 + 2 gives 26.
		recordLength.setValue(BigInteger.valueOf(this.lidLength + this.pathLength + 2));
		recordLength.setUnit(byteUnits);
		recordCharacter.setRecordLength(recordLength);
		
		PdsFieldCharacter fieldCharacterLidVid = factory.newFieldCharacter();
		fieldCharacterLidVid.setName("LIDVID");
		PdsStorageLength fieldLocationLidVid = factory.newFieldLocation();
		// Field locations count from 1, so the LID field starts at the first byte of the record.
		fieldLocationLidVid.setValue(BigInteger.ONE); 
		fieldLocationLidVid.setUnit( byteUnits );
		fieldCharacterLidVid.setFieldLocation(fieldLocationLidVid);
		fieldCharacterLidVid.setDataType("ASCII_String");
		PdsStorageLength fieldLength = factory.newFieldLength();
		fieldLength.setValue(BigInteger.valueOf(this.lidLength));
		fieldLength.setUnit( byteUnits );
		fieldCharacterLidVid.setFieldLength(fieldLength);
		recordCharacter.getFieldCharacterList().add(fieldCharacterLidVid);
		
		PdsFieldCharacter fieldCharacterFileSpec = factory.newFieldCharacter();
		fieldCharacterFileSpec.setName("File Specification Name");
		PdsStorageLength fieldLocationFileSpec = factory.newFieldLocation();
		// The path starts after the LID and the tab. With lidLength 14, it starts at byte 16.
		fieldLocationFileSpec.setValue(BigInteger.valueOf(this.lidLength + 2));
		fieldLocationFileSpec.setUnit( byteUnits );
		fieldCharacterFileSpec.setFieldLocation(fieldLocationFileSpec);
		fieldCharacterFileSpec.setDataType("ASCII_String");
		PdsStorageLength fieldLengthFileSpec = factory.newFieldLength();
		fieldLengthFileSpec.setValue(BigInteger.valueOf(this.pathLength));
		fieldLengthFileSpec.setUnit( byteUnits );
		fieldCharacterFileSpec.setFieldLength(fieldLengthFileSpec);
		recordCharacter.getFieldCharacterList().add(fieldCharacterFileSpec);
		
		transferManifest.setRecordCharacter(recordCharacter);
		
		this.fileAreaTransferManifest.setTransferManifest(transferManifest);
		
		PdsFile file = factory.newFile();
		file.setLocalId("DeliveryTransferManifest"); 
		file.setName(this.transferFile.getName());
		PdsFileSize fileSize = factory.newFileSize();
		// The size, checksum and creation date describe the manifest file written by export, not
		// the labels it lists.
		fileSize.setValue(BigInteger.valueOf(getSize()));
		fileSize.setUnit( byteUnits );
		file.setFileSize (fileSize);
		file.setComment("Delivery Transfer Manifest");
		file.setMd5Checksum(getMd5Checksum());
		file.setCreationDateTime(getCreationDate());		
		file.setRecords(this.records);
				
		this.fileAreaTransferManifest.setFile(file);
		
	}
		
	public PdsFileAreaTransferManifest getPdsTag()
	{
		return this.fileAreaTransferManifest;
	}
	
	public String getCreationDate()
	{
		// Formats the UTC timestamp stored by export using the shared creation-date format.
		return FileUtils.CREATION_DATE_FORMAT.format(this.creationDate);
	}
	
	public long getSize() 
	{
		return this.size;
	}

	public String getMd5Checksum() 
	{
		return this.md5Checksum;
	}
	
	public BigInteger getRecords() 
	{
		// Holds the number of labels written by generate, and stays zero until export runs.
		return this.records;
	}
}
