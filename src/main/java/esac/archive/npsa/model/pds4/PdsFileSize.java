package esac.archive.npsa.model.pds4;

import javax.xml.bind.annotation.XmlType;

/**
 * PDS4 file_size: the size of a file in units of storage.
 */
@XmlType(name = "file_size")
public class PdsFileSize extends PdsStorageLength {

}
