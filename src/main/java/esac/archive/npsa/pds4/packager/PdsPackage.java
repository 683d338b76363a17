package esac.archive.npsa.pds4.packager;

import esac.archive.npsa.pds4.packager.util.ArchiveProductType;
import esac.archive.npsa.pds4.packager.util.NamingConvention;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

/**
 * Base class for a PDS4 package. 
 * 
 */
public abstract class PdsPackage {

	private static final Logger LOG = Logger.getLogger(PdsPackage.class.getName());
		
	protected File packageFolder;
	
	protected String inputFolderPath;
	
	protected String packageId;
	
	protected String dateTag;
	
	protected String packageType;
	
	private final List<Path> targetFiles = new ArrayList<>();
	
	private final File outputFolder;
	
	
	public PdsPackage(String outputPath) {
		this.outputFolder = new File(outputPath);
	}
	
	
	public void export() throws IOException, ParseException, JAXBException {
		LOG.info("Exporting files to output folder [" + this.outputFolder + "]");
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.dateTag = dateFormat.format(GregorianCalendar.getInstance().getTime());

		String packageName = NamingConvention.getArchiveOutputName(this.packageId,
			dateTag, ArchiveProductType.DELIVERY);
		
		this.packageFolder  = new File(this.outputFolder, packageName);
		this.packageFolder.mkdirs();
		
		processContentFiles();
		
		String packageFolderPath = this.packageFolder.getAbsolutePath();
		PdsPackageChecksum checksum = new PdsPackageChecksum(
			this.packageId, this.dateTag,  this.targetFiles, packageFolderPath);
		checksum.export();
		
		PdsPackageTransfer transfer = new PdsPackageTransfer(
			this.packageId, this.dateTag, this.targetFiles, packageFolderPath); 
		transfer.export(true);
		
		exportPdsLabel(checksum, transfer);
		
		LOG.info("Package generation finished.");
	}
	
	
	/**
	 * Process the set of input target files in order to officially deliver them into the
	 * output folder, e.g. by copying files from one location to another.
	 * 
	 * @throws IOException
	 */
	protected abstract void processContentFiles() throws IOException, ParseException;

	
	/**
	 * Export the PDS Label to the target output folder. This requires every delivery to have
	 * produced their checksum & transfer manifest previously.
	 * 
	 * @param checksum The generated checksum file
	 * @param transfer The generated transfer file
	 * @throws JAXBException
	 */
	protected abstract void exportPdsLabel(PdsPackageChecksum checksum, PdsPackageTransfer transfer)
		throws JAXBException;

	
	public File getPackageFolder() {
		return this.packageFolder;
	}
	
	public final String getPackageId() {
		return this.packageId;
	}
	
	public final File getOutputFolder() {
		return this.outputFolder;
	}
	
	public final String getPackageType() {
		return this.packageType;
	}
	
	public final List<Path> getTargetFiles() {
		return this.targetFiles;
	}
}
