-- PSA catalogue: the tables that the Delivery Packager and the Bundle Generator read in online mode.
-- Run in the schema named by db.schema in server.properties (see README). The PSA ingestion fills them.

CREATE TABLE mission (
    logical_identifier VARCHAR(255) PRIMARY KEY,
    name VARCHAR(255) NOT NULL
);

CREATE TABLE instrument_host (
    logical_identifier VARCHAR(255) PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    mission_lid VARCHAR(255) NOT NULL
);

CREATE TABLE instrument (
    logical_identifier VARCHAR(255) PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    type VARCHAR(255),
    description VARCHAR(1024),
    instrument_host_lid VARCHAR(255) NOT NULL REFERENCES instrument_host
);

CREATE TABLE bundle (
    logical_identifier VARCHAR(255),
    version_id VARCHAR(16),
    modification_date DATE NOT NULL,
    PRIMARY KEY (logical_identifier, version_id)
);

-- Files of a bundle version in the repository, e.g. its label (type BUNDLE_LABEL); path relative to the repository root
CREATE TABLE file (
    bundle_lid VARCHAR(255),
    bundle_vid VARCHAR(16),
    type VARCHAR(32) NOT NULL,
    path VARCHAR(1024) NOT NULL,
    FOREIGN KEY (bundle_lid, bundle_vid) REFERENCES bundle
);

CREATE TABLE collection (
    logical_identifier VARCHAR(255),
    version_id VARCHAR(16),
    title VARCHAR(1024),
    information_model_version VARCHAR(16),
    PRIMARY KEY (logical_identifier, version_id)
);

-- Collections referenced by a bundle version
CREATE TABLE bundle_collection (
    bundle_lid VARCHAR(255),
    bundle_vid VARCHAR(16),
    collection_lid VARCHAR(255),
    collection_vid VARCHAR(16),
    PRIMARY KEY (bundle_lid, bundle_vid, collection_lid, collection_vid),
    FOREIGN KEY (bundle_lid, bundle_vid) REFERENCES bundle,
    FOREIGN KEY (collection_lid, collection_vid) REFERENCES collection
);

CREATE TABLE observational_product (
    logical_identifier VARCHAR(255),
    version_id VARCHAR(16),
    PRIMARY KEY (logical_identifier, version_id)
);

CREATE TABLE auxiliary_product (
    logical_identifier VARCHAR(255),
    version_id VARCHAR(16),
    PRIMARY KEY (logical_identifier, version_id)
);

-- Products that are members of a collection version (observational or auxiliary)
CREATE TABLE collection_product (
    collection_lid VARCHAR(255),
    collection_vid VARCHAR(16),
    product_lid VARCHAR(255),
    product_vid VARCHAR(16),
    PRIMARY KEY (collection_lid, collection_vid, product_lid, product_vid),
    FOREIGN KEY (collection_lid, collection_vid) REFERENCES collection
);
