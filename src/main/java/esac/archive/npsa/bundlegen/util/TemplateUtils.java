package esac.archive.npsa.bundlegen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;

public class TemplateUtils {

	private static final Logger LOG = Logger.getLogger(TemplateUtils.class);
	
	private TemplateUtils () {
		/** NOP */
	}
	
	public static SchemaFactory getSchemaFactoryInstance () {
		return SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
	}	
	
	public static String  readXMLFile (File file) throws IOException {		
		if (file == null) {
			throw new FileNotFoundException ("No file was specified. File object is null.");
		}
		return readXMLFile(new FileInputStream (file));
	}
		
	public static String readXMLFile (InputStream is) throws IOException {
		StringBuilder builder = new StringBuilder ();
		try (InputStreamReader inputStreamReader = new InputStreamReader (is)) {
			int in = 0;
			while ((in = inputStreamReader.read()) != -1) {
				builder.append((char) in);
			}
		} catch (IOException e) {
			LOG.error("IOException when attempting to read XML file.", e);
			throw e;
		}
		return builder.toString();
	}
	
	public static File writeXMLFile (File outputFile, String contents) throws IOException {	
		if (outputFile == null) {
			throw new FileNotFoundException ("No output file has been specified.");
		}
		if (!outputFile.exists()) {
			outputFile.createNewFile();	
		}		
		try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter (new FileOutputStream (outputFile))) {			
			outputStreamWriter.write (contents);
			outputStreamWriter.flush();
			outputStreamWriter.close ();				
		} catch (IOException e) {
			LOG.error("IOException writing to XML file [" + outputFile.getAbsolutePath() + "].", e);
			throw e;
		}		
		return outputFile;
	}
	
	
	/**
	 * Used for getting the Major and Minor versions Id from the supplied versionId String.
	 * The form of the version ID is major.minor.
	 * If not MM.m is specified, will default the major to the versionString and minor to 0.
	 * @param versionId
	 * @return an int array of length 2.  Index 0 for major, index 1 for minor.
	 */
	public static int[] splitMajorMinorVersion (String versionId) {		
		int[] majorMinorVersion = new int[2];
		if (!versionId.contains ("."))  {
			majorMinorVersion[0] = Integer.parseInt (versionId);
			majorMinorVersion[1] = 0;
			return majorMinorVersion;
		}
		String[] majorMinorString = versionId.split ("\\.");
		majorMinorVersion[0] = Integer.parseInt (majorMinorString[0]);
		majorMinorVersion[1] = Integer.parseInt (majorMinorString[1]);
		return majorMinorVersion;
	}
}
