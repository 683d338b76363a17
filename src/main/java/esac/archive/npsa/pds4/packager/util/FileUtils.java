/*
 * Static helpers for product files: a shared UTC timestamp format and record delimiter constant,
 * an MD5 hex digest of text, and a reader that unmarshals a label file through the current
 * PdsObjectFactory's JAXB context to pull out its logical and version identifiers.
 */
package esac.archive.npsa.pds4.packager.util;

import esac.archive.npsa.model.pds4.PdsIdentificationArea;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsProduct;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class FileUtils {
    public static final SimpleDateFormat CREATION_DATE_FORMAT;
    public static final String RECORD_DELIMITER = "TAB";

    static {
        // Millisecond timestamp with a literal Z suffix; setting the UTC zone below is what makes
        // that Z accurate.
        CREATION_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        CREATION_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Calculates MD5 CHECKSUM for the given string.
     * @param contents a {@code String}
     * @return a {@code String}
     */
    public static String getMd5Checksum(String contents) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] bytesOfMessage = null;
        // Digest is over the UTF-8 bytes, so equal strings always give equal checksums; a null
        // contents throws NullPointerException here.
        bytesOfMessage = contents.getBytes("UTF-8");
        byte[] checksum = MessageDigest.getInstance("MD5").digest(bytesOfMessage);
        //convert the byte to hex format
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < checksum.length; i++) {
            // OR with 0x100 forces three hex digits and substring(1,3) keeps the last two,
            // preserving a leading zero: byte 0x0A becomes 0x10A, "10a", then "0a"; the result is
            // 32 lowercase hex characters.
            sb.append(Integer.toHexString((checksum[i] & 0xFF) | 0x100).substring(1,3));
        }

        return sb.toString();
    }

    /**
     * Returns a two-element array, index 0 the logical id and index 1 the version id; a file JAXB
     * cannot parse raises JAXBException.
     */
    public static String[] parseLidVidFromFile(File labelFile) throws JAXBException {
        String[] lidvid = new String[2];
        PdsObjectFactory factory = PdsObjectFactory.getCurrent();
        Unmarshaller jaxbUnmarshaller = factory.getJaxbContext().createUnmarshaller();
        // The unmarshalled root is treated as a JAXBElement and its value converted to a product
        // by the factory.
        PdsProduct product = factory.toProduct(((JAXBElement) jaxbUnmarshaller.unmarshal(labelFile)).getValue());

        PdsIdentificationArea identificationArea = product.getIdentificationArea();
        lidvid[0] = identificationArea.getLogicalId();
        lidvid[1] = identificationArea.getVersionId();

        return lidvid;
    }
}
