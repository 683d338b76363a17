/*
 * Copies a bundle folder's visible files into a delivery package and writes the delivery label.
 * The constructor derives the package id from the input folder name. The base class export() then
 * calls processContentFiles, which mirrors the input tree under packageFolder/packageId and
 * records each copied file in getTargetFiles for the manifests. Last, export() calls
 * exportPdsLabel.
 */
package esac.archive.npsa.pds4.packager;

import esac.archive.npsa.model.pds4.util.InformationModels;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.xml.bind.JAXBException;

public class PdsBundlePackage extends PdsPackage {

	private static final Logger LOG = Logger.getLogger(PdsBundlePackage.class.getName());
	
	/** Indicates the version of this label. It doesn't have any relation to the label standard version */
	public static final String DELIVERY_LABEL_VERSION = "1.0";
		
	
	public PdsBundlePackage(String inputPath, String outputPath) {
		super(outputPath);
		
		try {
			List<Path> paths = new ArrayList<>();
			
			this.inputFolderPath = inputPath;
	
			// A trailing "_bundle" is cut off, so an input folder named mission_bundle gives the
			// id mission.
			this.packageId = new File(inputPath).getName();
			
			if (this.packageId.endsWith("_bundle")) {
				this.packageId = this.packageId.substring(0, this.packageId.indexOf("_bundle"));
			}
			
			Predicate<Path> fileFilter = path -> Files.isRegularFile(path) || Files.isDirectory(path);
			try (Stream<Path> walk = Files.walk(Paths.get(this.inputFolderPath))) {
				walk.filter(fileFilter) 
				     .forEach(path -> paths.add(path));
			}
		}
		catch(IOException exp) {
			LOG.log(Level.SEVERE, "Bundle packaging failed reading input files", exp);
		}
	}
	
	
	@Override
	public void processContentFiles() throws IOException {
		// packageFolder is set by export() before this runs. Copies go to a subfolder named by the
		// id, which is the base that PdsPackageChecksum relativizes listed paths against.
		File bundleFolder = new File(this.packageFolder, getPackageId());
		bundleFolder.mkdir();
		Path sourcePath = Paths.get(this.inputFolderPath);
		Path targetPath = bundleFolder.toPath();
		
		LOG.info("Process files from [" + sourcePath + "] to [" + targetPath + "]");
		
		Files.walkFileTree(sourcePath, new SimpleFileVisitor<Path>() {
         
        @Override
        public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) 
        	throws IOException {
       	 if (!dir.toFile().isHidden()){
       		 // Relativizing the root gives an empty path, so the first call creates targetPath
       		 // itself.
       		 Files.createDirectories(targetPath.resolve(sourcePath.relativize(dir)));
       	 }
           // A hidden directory is skipped together with its whole subtree, so nothing beneath it
           // is copied.
           return dir.toFile().isHidden() ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
        }
 
        @Override
       public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) 
       	throws IOException {
       	 if (!file.toFile().isHidden()){
       	 	Path target = targetPath.resolve(sourcePath.relativize(file));
       		 LOG.info("Copying [" + file + "] to [" + target + "]");
       		 // Without copy options this throws FileAlreadyExistsException if the target already
       		 // exists, which ends the walk.
       		 Files.copy(file, target);
       		 
       		getTargetFiles().add(target);
       	 }
          return FileVisitResult.CONTINUE;
       }
		});	
	}
	
	
	@Override
	protected void exportPdsLabel(PdsPackageChecksum checksum, PdsPackageTransfer transfer) throws JAXBException {
		Pds4PackageLabel label = new Pds4PackageLabel(
			this.getPackageId(), 
			this.dateTag,
			DELIVERY_LABEL_VERSION,
			InformationModels.getDefaultModelVersion());
		
		// Both tags are built by the manifests' own export(), which the base export() runs before
		// calling this method.
		label.setFileAreaTransferManifest(transfer.getPdsTag());
		label.setFileAreaChecksumManifest(checksum.getPdsTag());
		label.export(this.getPackageFolder());
	}
}
