/*
 * Writes the delivery checksum manifest and builds its PDS4 file-area metadata. export() names the
 * file by the naming convention and has generate() produce one line per listed file. It then
 * stores the MD5 of that text and the written file's size, and calls generatePdsTag, which turns
 * these values into a PdsFileAreaChecksumManifest. getPdsTag, getSize and getMd5Checksum hold
 * results only after export() has run, while the creation date is taken in UTC at construction.
 */
package esac.archive.npsa.pds4.packager;

import esac.archive.npsa.bundlegen.generator.Checksum;
import esac.archive.npsa.model.pds4.PdsChecksumManifest;
import esac.archive.npsa.model.pds4.PdsFile;
import esac.archive.npsa.model.pds4.PdsFileAreaChecksumManifest;
import esac.archive.npsa.model.pds4.PdsFileSize;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsStorageLength;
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

public class PdsPackageChecksum {
	
	private static final Logger LOG = Logger.getLogger(PdsPackageChecksum.class.getName());
	
	private final PdsObjectFactory factory = PdsObjectFactory.getCurrent();
	
	private final String packageId;
	
	private final String dateTag;
	
	/**
	 * Paths of the delivered files, read in list order; the list is kept as given, not copied.
	 */
	private final List<Path> files;
	
	/**
	 * Package folder path. Listed files are expected under outputFolder/packageId, against which
	 * generate() relativizes them.
	 */
	private final String outputFolder;
	
	private Date creationDate;
	
	private String md5Checksum;
	
	private long size;
	
	/**
	 * Counts manifest lines: each generate() iteration adds one, so two listed files give 2.
	 */
	private BigInteger records = BigInteger.ZERO;
	
	private File checksumFile;
	
	private PdsFileAreaChecksumManifest fileAreaChecksumManifest;
	
	
	public PdsPackageChecksum(String packageId, String dateTag, List<Path> files, String outputFolder) {
		this.packageId = packageId;
		this.dateTag = dateTag;
		this.files = files;
		this.outputFolder = outputFolder;
		this.setCreationDate(GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC")).getTime());
	}
	
	
	public void export() throws IOException {
		String checksumFilename = NamingConvention.getArchiveOutputName(
			this.packageId, this.dateTag, ArchiveProductType.CHECKSUM);	
		
		this.checksumFile = new File(this.outputFolder, checksumFilename);
		
		try {
			String content = generate();
			
			// The MD5 is taken of the generated text before it is written, and later goes into the
			// file metadata.
			this.md5Checksum = FileUtils.getMd5Checksum(content);
			
			PrintWriter out = new PrintWriter(this.checksumFile);
			out.write(content);
			out.close();
			
			// The size is read from disk after the writer is closed, so it counts the bytes
			// actually written. It fills both the object length and the file size.
			this.size = Files.size(this.checksumFile.toPath());
			
			generatePdsTag();
			
			LOG.info("Package checksum file created: " + this.checksumFile.getAbsolutePath());
		}
		catch (IOException | NoSuchAlgorithmException e) {
			LOG.log(Level.SEVERE, e.getMessage(), e);
			// The error is logged first, and NoSuchAlgorithmException is wrapped so that callers
			// only handle IOException.
			throw new IOException(e.getMessage(), e);
		}
	}
	
	
	private String generate() throws IOException, NoSuchAlgorithmException {
		StringBuilder output = new StringBuilder();
				
		// With outputFolder /out/pkg and packageId mission, the file /out/pkg/mission/data/a.dat
		// is listed as data/a.dat.
		Path pathBase = Paths.get(this.outputFolder, this.packageId);
		
		for (Path file : files) {
			// Each line is the file's MD5 from Checksum, a tab, then the relative path, ended by a
			// line feed. This matches the Line-Feed record delimiter declared in generatePdsTag.
			output.append(Checksum.createMD5Checksum(file.toFile()));
			output.append("\t");
			output.append(pathBase.relativize(file.toAbsolutePath()));
			output.append("\n");
			
			this.records = this.records.add(BigInteger.ONE);
		}		
		return output.toString();
	}
	
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	public String getCreationDate() {
		return FileUtils.CREATION_DATE_FORMAT.format(this.creationDate);
	}
	
	public long getSize() {
		return this.size;
	}
	
	
	public String getMd5Checksum() {
		return this.md5Checksum;
	}
	
	
	public BigInteger getRecords() {
		return this.records;
	}
	
	
	/**
	 * Generate the PDS labels to allow exporting the manifest as a PDS4 product
	 */
	private void generatePdsTag() {
		this.fileAreaChecksumManifest = this.factory.newFileAreaChecksumManifest();

		PdsUnitsOfStorage byteUnits = this.factory.newUnitsOfStorage("byte");
		
		/** CHECKSUM MANIFEST */
		PdsChecksumManifest checksumManifest = this.factory.newChecksumManifest();
		checksumManifest.setLocalId("Delivery Checksum Manifest");
		checksumManifest.setDescription("Delivery Checksum Manifest");
		checksumManifest.setName("Delivery Checksum Manifest");		
		
		PdsStorageLength offset = this.factory.newOffset();
		// The manifest starts at byte 0 and spans the whole file, so its object length equals the
		// file size.
		offset.setValue(BigInteger.ZERO);
		offset.setUnit(byteUnits);
		checksumManifest.setOffset(offset);
		checksumManifest.setRecordDelimiter("Line-Feed");
		
		PdsStorageLength objectLength = this.factory.newObjectLength();
		objectLength.setUnit(byteUnits);
		objectLength.setValue(BigInteger.valueOf(this.getSize()));
		checksumManifest.setObjectLength(objectLength);
		checksumManifest.setParsingStandardId("");
		this.fileAreaChecksumManifest.setChecksumManifest(checksumManifest);
		
		/** FILE METADATA */
		PdsFile file = this.factory.newFile();
		file.setLocalId("DeliveryChecksumManifest");
		file.setName(this.checksumFile.getName());
		
		PdsFileSize fileSize = this.factory.newFileSize();
		fileSize.setValue(BigInteger.valueOf(this.getSize()));
		fileSize.setUnit(byteUnits);
		file.setFileSize(fileSize);
		
		file.setComment("Delivery Checksum Manifest");
		
		file.setMd5Checksum(this.getMd5Checksum());
		
		file.setCreationDateTime(this.getCreationDate());
		
		file.setRecords(this.records);
		
		this.fileAreaChecksumManifest.setFile(file);
	}
	
	public PdsFileAreaChecksumManifest getPdsTag() {
		return this.fileAreaChecksumManifest;
	}
}
