/*
 * Turns a PDS4 bundle directory into a compressed, validated delivery package, driven from the
 * command line. main parses "-key value" pairs into a map, sets the global online mode and
 * information model, and opens an online connection if requested. It then calls createValidBundle,
 * which runs BundleUpdater on the input directory, followed by generate, which exports, archives
 * and validates the package. The archive file is kept in a field for getDeliveryPackage, and in
 * online mode the connection is closed in a finally block whatever the outcome.
 */
package esac.archive.npsa.bundlegen;

import esac.archive.npsa.bundlegen.online.OnlineConnectionFactory;
import esac.archive.npsa.bundlegen.util.CompressUtils;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;
import esac.archive.npsa.bundlegen.validation.Pds4ValidationException;
import esac.archive.npsa.model.pds4.util.InformationModels;
import esac.archive.npsa.pds4.packager.PdsBundlePackage;
import esac.archive.npsa.pds4.packager.updater.BundleUpdater;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

/**
 * Process to create a delivery package from an input bundle.
 * The input bundle is first updated into a valid bundle.
 * At the end a delivery package will be created based on this bundle,
 * archived and validated.
 *
 */
public class Pds4DeliveryPackager {

	
	
	private static final Logger LOG = Logger.getLogger(Pds4DeliveryPackager.class);

	private final String inputBundleDir;
	private final String outputDirPath;
	/**
	 * Null until generate reaches the archiving step; it is set before validation runs, so it
	 * stays set even when validation then fails.
	 */
	private File archivedDeliveryPackage;

	/**
	 * Constructor - store information defining the process parameters.
	 * 
	 * @param inputBundleDir
	 *            the bundle directory we are packaging up for delivery.
	 * @param outputDirPath
	 *            the output folder for storing the package directory and its
	 *            archive.
	 */
	public Pds4DeliveryPackager(String inputBundleDir, 
			String outputDirPath) {
		this.inputBundleDir = inputBundleDir;
		this.outputDirPath = outputDirPath;
	}

	
	/**
	 * main calls this before generate, so the exporter works on the updated bundle.
	 */
	public void createValidBundle() throws BundleGeneratorException {
		BundleUpdater bundleUpdater = new BundleUpdater(new File(inputBundleDir));
		bundleUpdater.update();
	}
	
	public void generate() throws BundleGeneratorException, Pds4ValidationException, IOException {

		File deliveryPackageDir = new File(outputDirPath);

		/*
		 * Run the bundle exporter to package up the PDS4 bundle for specific
		 * delivery.
		 */
		PdsBundlePackage pdsBundlePackage = new PdsBundlePackage(
				inputBundleDir, outputDirPath);
		try{
			LOG.info("Exporting bundle to delivery package...");
			pdsBundlePackage.export();
		} catch (IOException | ParseException | JAXBException e) {
			// Only export failures are wrapped here; an IOException from createArchive below
			// propagates unwrapped.
			throw ExceptionUtils.exception("Exception exporting the bundle package for ["+this.inputBundleDir+"].", e);
		}
		LOG.info("Creating compressed delivery package file...");
		File packageFolder = pdsBundlePackage.getPackageFolder();

		String outputFolder = deliveryPackageDir.getAbsolutePath();
		// The archive source is rebuilt as outputDirPath plus the package folder's name, so this
		// relies on the exporter placing that folder directly under the output directory.
		this.archivedDeliveryPackage = CompressUtils.createArchive(new File(deliveryPackageDir, packageFolder.getName()), outputFolder);
	
		LOG.info("Validating generated delivery package...");
		Pds4DeliveryValidator deliveryValidator = new Pds4DeliveryValidator();
		// Validation checks the unarchived folder after the archive is already written, so a
		// failing package still leaves its archive on disk.
		if (!deliveryValidator.validateDeliveryContents(packageFolder)) {
			throw new Pds4ValidationException(deliveryValidator);
		}
		
		LOG.info("Delivery package created and valid: ["+this.archivedDeliveryPackage.getAbsolutePath()+"].");
	}

	/**
	 * Returns null if generate has not yet reached the archiving step.
	 */
	public File getDeliveryPackage(){
		return archivedDeliveryPackage;
	}
	
	public static void main(String[] args) throws Exception {
		ClassLoader classLoader = ClassLoader.getSystemClassLoader();
		// Only a URLClassLoader exposes its URLs; any other system loader yields an empty array
		// and nothing is logged.
		URL[] urls = classLoader instanceof URLClassLoader ? ((URLClassLoader)classLoader).getURLs() : new URL[0];
		for(URL url: urls){
			LOG.debug(url.getFile());
		}
		File runLoc = new File("lib/log4j-1.2.16.jar");
		LOG.debug("RunLoc: "+runLoc.getAbsolutePath());
		LOG.debug("Exists: "+runLoc.exists());
		int nArgs = args.length;
		if (nArgs == 0) {
			LOG.error("Specified arguments not in the correct format!");
			LOG.error("Please write input with the following arguments:");
			LOG.error("-b <path_to_bundle_to_package> "
					+"-o <output_path>[default: ./generated_package] "
					+"-online <true|false>[default: false]  "
					+ "-im <current|a.b.c> [information model - default: current]");
			return;
		}

		/* Map arguments with their values */
		Map<String, String> argumentMap = new HashMap<String, String>();
		int i = 0;
		while (i < nArgs) {
			String arg = args[i];
			// An empty argument string makes charAt(0) throw StringIndexOutOfBoundsException
			// before any check.
			switch (arg.charAt(0)) {
			case '-': {
				if (arg.length() < 2)
					throw new IllegalArgumentException("Not a valid argument: "
							+ arg);
				// A "--name" argument of at least three characters is accepted but consumes no
				// value and is not stored.
				if (arg.charAt(1) == '-') {
					if (arg.length() < 3)
						throw new IllegalArgumentException(
								"Not a valid argument: " + arg);

				} else {
					// -opt
					if (args.length - 1 == i)
						throw new IllegalArgumentException("Expected arg after: "
								+ args[i]);
					// -opt val
					argumentMap.put(arg, args[++i]);
				}
				i++;
				break;
			}
			default:
			{
				throw new IllegalArgumentException("Unexpected argument at: " + args[i]);				
			}
			}
		}

		
		if (argumentMap.containsKey("-b")) {
			String inputBundleDir = argumentMap.get("-b");
			String outputDir = "";
			if (argumentMap.containsKey("-o")) {
				outputDir = argumentMap.get("-o");
			} else {
				outputDir = "generated_package";
			}
			
			boolean onlineMode = false;
			if(argumentMap.containsKey("-online")){
				// Boolean.parseBoolean yields true only for "true" in any case; any other value
				// turns online mode off.
				onlineMode = Boolean.parseBoolean(argumentMap.get("-online"));
			}
			OnlineConnectionFactory.setOnlineMode(onlineMode);
			
			String informationModel = "current";
			if(argumentMap.containsKey("-im")){
				informationModel = argumentMap.get("-im");
			}
			// Runs before any bundle is updated or exported, so every later step sees the chosen
			// model.
			InformationModels.configureInformationModel(informationModel);
			
	        try{
	        	if(onlineMode){
	        		OnlineConnectionFactory.getOnlineConnection().open();
	        	}
				LOG.info("Input directory [" + inputBundleDir + "], output directory [" + outputDir + "]");
				Pds4DeliveryPackager packager = new Pds4DeliveryPackager(inputBundleDir, outputDir);
				packager.createValidBundle();
		        packager.generate();
			} catch(Exception e){
				LOG.error(e.getMessage(), e);
				// Logged here and rethrown, so the caller still sees the failure after the finally
				// block closes the connection.
				throw e;
			} finally{
				if(onlineMode){
					try {
						OnlineConnectionFactory.getOnlineConnection().close();
					} catch (SQLException | BundleGeneratorException e) {
						// Close errors are only logged, so they never replace an exception already
						// thrown from the try block.
						LOG.error(e.getMessage(), e);
					}
				}
			}
		} else {
			throw new IllegalArgumentException("No input directory was specified");
		}
	}
}
