package esac.archive.npsa.model.pds4.util;

import esac.archive.npsa.model.pds4.PdsObjectFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**
 * The PDS4 information model versions the labels are written and read with.
 */
public class InformationModels {

	private static final Logger LOG = Logger.getLogger(InformationModels.class);

	/** The information model of the generated labels' schematron header (PDS4_PDS_1B00), in dotted hexadecimal form. */
	public static final String CURRENT = "1.B.0.0";

	private static String defaultModelVersion = CURRENT;

	private InformationModels() {
	}

	/**
	 * @param informationModel "current" or the version of the information model to write the labels with.
	 */
	public static void configureInformationModel(String informationModel) {
		defaultModelVersion = "current".equalsIgnoreCase(informationModel) ? CURRENT : informationModel;
		LOG.info("Information model version: " + defaultModelVersion);
	}

	public static String getDefaultModelVersion() {
		return defaultModelVersion;
	}

	/**
	 * @return the object factory to read the label with.
	 * @throws InformationModelException the file is not a PDS4 label.
	 */
	public static PdsObjectFactory getPdsObjectFactory(File label) throws InformationModelException {
		try (InputStream in = Files.newInputStream(label.toPath())) {
			XMLStreamReader reader = XMLInputFactory.newFactory().createXMLStreamReader(in);
			reader.nextTag();
			if (!PdsObjectFactory.PDS4_NAMESPACE.equals(reader.getNamespaceURI())) {
				throw new InformationModelException("The file [" + label.getAbsolutePath() + "] is not a PDS4 label: root element ["
						+ reader.getName() + "].");
			}
			return PdsObjectFactory.getCurrent();
		} catch (IOException | XMLStreamException e) {
			throw new InformationModelException("Could not read the label [" + label.getAbsolutePath() + "].", e);
		}
	}

}
