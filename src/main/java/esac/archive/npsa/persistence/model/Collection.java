/*
 * Holds one collection version with its title, the information model version it declares and the
 * bundles that reference it. All four values are set once in the constructor and read back
 * unchanged through getters.
 */
package esac.archive.npsa.persistence.model;

import java.util.List;

/**
 * A collection version in the catalogue, with the bundle versions that reference it.
 */
public class Collection {

	private final CollectionId id;
	private final String title;
	private final String informationModelVersion;
	private final List<Bundle> bundles;

	public Collection(CollectionId id, String title, String informationModelVersion, List<Bundle> bundles) {
		this.id = id;
		this.title = title;
		this.informationModelVersion = informationModelVersion;
		this.bundles = bundles;
	}

	public CollectionId getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getInformationModelVersion() {
		return informationModelVersion;
	}

	public List<Bundle> getBundles() {
		return bundles;
	}

}
