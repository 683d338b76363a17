package esac.archive.npsa.model.pds4;

/**
 * A PDS4 object identified by its logical identifier (LID) and version (VID).
 */
public interface Identified {

	String getLogicalId();

	String getVersionId();

	default String getLidVid() {
		return getLogicalId() + "::" + getVersionId();
	}

}
