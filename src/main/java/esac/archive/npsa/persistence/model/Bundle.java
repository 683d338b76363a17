/*
 * Holds one bundle version: its versioned id, the date it was last modified and the files that
 * belong to it, each fixed at construction and exposed through getters.
 */
package esac.archive.npsa.persistence.model;

import java.util.Date;
import java.util.Set;

/**
 * A bundle version in the catalogue, with its files.
 */
public class Bundle {

	private final BundleId id;
	private final Date modificationDate;
	private final Set<File> files;

	public Bundle(BundleId id, Date modificationDate, Set<File> files) {
		this.id = id;
		this.modificationDate = modificationDate;
		this.files = files;
	}

	public BundleId getId() {
		return id;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	public Set<File> getFiles() {
		return files;
	}

}
