/*
 * Finds the collections definition configuration directory, picks one of three XML definition
 * files by type, and unmarshals it with JAXB after validating it against
 * collections_definition.xsd from the same directory. The bundle-id overload maps an id to a type
 * through BUNDLE_ID_PATTERN and then defers to the type overload, which resolves directory, schema
 * and file afresh on each call. The other static helpers cut colon-separated LIDs into bundle
 * LIDs, collection LIDs and collection names, and read a multiplicity string to decide whether a
 * collection is mandatory.
 */
package esac.archive.npsa.bundlegen.parser;

import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.TemplateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.text.ParseException;
import java.util.regex.Matcher;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

public class CollectionsDefinition {

    public static enum CollectionDefinitionType
    {
        PSA,
        MISSION,
        INSTRUMENT
    }

    /**
     * The id must match BUNDLE_ID_PATTERN in full. A non-empty third group selects INSTRUMENT.
     * Otherwise the literal id "psa" in any case selects PSA, though it still has to satisfy the
     * pattern, and every other matching id selects MISSION. A non-matching id raises a
     * JAXBException rather than an argument error.
     */
    public static esac.archive.npsa.bundlegen.collections.Collections getDefinedCollections (final String bundleId)
    throws FileNotFoundException, JAXBException, SAXException
    {
        final Matcher bundleIdMatcher = BundleGeneratorConstants.BUNDLE_ID_PATTERN.matcher(bundleId);
        if (bundleIdMatcher.matches()) {
            if (bundleIdMatcher.group(3) != null && !bundleIdMatcher.group(3).isEmpty())
                return CollectionsDefinition.getDefinedCollections(CollectionsDefinition.CollectionDefinitionType.INSTRUMENT);
            else if (bundleId.equalsIgnoreCase("psa"))
                return CollectionsDefinition.getDefinedCollections(CollectionsDefinition.CollectionDefinitionType.PSA);
            else
                return CollectionsDefinition.getDefinedCollections(CollectionsDefinition.CollectionDefinitionType.MISSION);
        } else {
            throw new JAXBException("BundleId [" + bundleId + "] did not match required pattern.");
        }
    }


    /**
     * Looks first for conf/collections_definition relative to the working directory, then for the
     * classpath resources conf/collections_definition and collections_definition, converting the
     * resource URL to a File. The final existence check catches a resource URL whose path is not
     * present on disk.
     */
    public static File getCollectionDefinitionsDir ()
    throws FileNotFoundException
    {
        File collectionsDefinitionDir = new File("conf/collections_definition");
        if (!collectionsDefinitionDir.exists()) {
            URL collectionsDefinitionUrl = CollectionsDefinition.class.getClassLoader().getResource("conf/collections_definition");
            if (collectionsDefinitionUrl == null)
                collectionsDefinitionUrl = CollectionsDefinition.class.getClassLoader().getResource("collections_definition");
            if (collectionsDefinitionUrl == null)
                throw new FileNotFoundException("Could not find collections_definition directory in conf directory.");
            collectionsDefinitionDir = FileUtils.toFile(collectionsDefinitionUrl);
        }
        if (!collectionsDefinitionDir.exists())
            throw new FileNotFoundException("Could not find collections_definition directory in conf directory [" + collectionsDefinitionDir.getAbsolutePath() + "].");
        else
            return collectionsDefinitionDir;
    }


    public static esac.archive.npsa.bundlegen.collections.Collections getDefinedCollections (final CollectionDefinitionType collectionDefinitionType)
    throws FileNotFoundException, JAXBException, SAXException
    {
        JAXBContext jaxbContext = JAXBContext.newInstance(esac.archive.npsa.bundlegen.collections.ObjectFactory.class);
        Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

        // Set up the validation schema for the xml
        final File collectionsDefinitionDir = CollectionsDefinition.getCollectionDefinitionsDir();
        final File schemaFile = new File(collectionsDefinitionDir, "collections_definition.xsd");
        if (!schemaFile.exists())
            throw new FileNotFoundException("Could not find collections_definition/collections_definition.xsd in the conf directory or on the classpath");
        final Schema schema = TemplateUtils.getSchemaFactoryInstance().newSchema(schemaFile);
        // The schema makes unmarshal fail on any definition file that does not conform to the XSD;
        // a new JAXB context and unmarshaller are built on every call.
        jaxbUnmarshaller.setSchema(schema);
        Object unmarshalled = jaxbUnmarshaller.unmarshal(CollectionsDefinition.getCollectionsDefinitionFile(collectionDefinitionType));

        // Only a JAXBElement wrapper is accepted, and its value is the Collections root. Any other
        // unmarshal result is rejected with a JAXBException naming its class.
        if (unmarshalled instanceof javax.xml.bind.JAXBElement) {
            return (esac.archive.npsa.bundlegen.collections.Collections) ((javax.xml.bind.JAXBElement) unmarshalled).getValue();
        } else {
            throw new JAXBException("Unmarshalling gave an unexpected output. Expected instance of [JAXBElement], received [" + unmarshalled.getClass() + "].");
        }

    }


    /**
     * A null type and a file missing from the resolved directory both raise FileNotFoundException,
     * so callers see a single exception type for configuration problems.
     */
    public static File getCollectionsDefinitionFile (final CollectionDefinitionType collectionDefinitionType)
    throws FileNotFoundException
    {
        if (collectionDefinitionType == null)
            throw new FileNotFoundException("CollectionDefinitionType cannot be null.");

        final File collectionsDefinitionDir = CollectionsDefinition.getCollectionDefinitionsDir();
        File collectionDefFile = null;
        switch (collectionDefinitionType) {
            case PSA:
                collectionDefFile = new File(collectionsDefinitionDir, "psamaster_collections_definition.xml");
                break;
            case MISSION:
                collectionDefFile = new File(collectionsDefinitionDir, "mission_collections_definition.xml");
                break;
            case INSTRUMENT:
                collectionDefFile = new File(collectionsDefinitionDir, "instrument_collections_definition.xml");
                break;
        }
        if (collectionDefFile == null || !collectionDefFile.exists()) {
            throw new FileNotFoundException("No collection definitions file could be found for the type [" + collectionDefinitionType.name() + "]");
        } else {
            return collectionDefFile;
        }
    }

    /**
     * Cuts trailing colon-separated segments: two when the last segment starts with "collection_",
     * otherwise one. For example, "a:b:c:collection_d" gives "a:b" and "a:b:c" gives "a:b". An id
     * with no colon makes substring throw StringIndexOutOfBoundsException.
     */
    public static String parseBundleLidFromCollection (final String collectionLid)
    {
        final String collectionName = collectionLid.substring(collectionLid.lastIndexOf(":") + 1);
        if (collectionName.startsWith("collection_")) {
            final String collectionLidPart = collectionLid.substring(0, collectionLid.lastIndexOf(":"));
            return collectionLidPart.substring(0, collectionLidPart.lastIndexOf(":"));
        } else {
            return collectionLid.substring(0, collectionLid.lastIndexOf(":"));
        }
    }

    /**
     * Drops only the last segment, so "a:b:c" gives "a:b"; an id without a colon makes substring
     * throw.
     */
    public static String parseCollectionLidFromProduct (final String productLid)
    {
        return productLid.substring(0, productLid.lastIndexOf(":"));
    }

    /**
     * Returns the last segment, or the one before it when the last segment starts with
     * "collection_". For example, "a:b:c:collection_d" gives "c" and "a:b:c" gives "c". Without a
     * colon the whole string is returned, unless it starts with "collection_", in which case
     * substring throws.
     */
    public static String parseCollectionNameFromLid (final String collectionLid)
    {
        String collectionName = collectionLid.substring(collectionLid.lastIndexOf(":") + 1);
        if (collectionName.startsWith("collection_")) {
            collectionName = collectionLid.substring(0, collectionLid.lastIndexOf(":"));
            collectionName = collectionName.substring(collectionName.lastIndexOf(":") + 1);
        }
        return collectionName;
    }

    /**
     * A string that does not fully match COLLECTION_MULTIPLICITY_PATTERN raises ParseException at
     * offset 0. Otherwise the first captured group is parsed as an integer and any value above
     * zero means mandatory, so 0 gives false and 1 gives true.
     */
    public static Boolean isCollectionMandatory (final String collectionMultiplicity)
    throws ParseException
    {
        Matcher multiplicityMatcher = BundleGeneratorConstants.COLLECTION_MULTIPLICITY_PATTERN.matcher(collectionMultiplicity);
        if (!multiplicityMatcher.matches()) throw new ParseException("Collection multiplicity pattern is badly formatted. Expected format [" + BundleGeneratorConstants.COLLECTION_MULTIPLICITY_PATTERN.pattern() + "], but found [" + collectionMultiplicity + "].", 0);
        int mandatory = Integer.parseInt(multiplicityMatcher.group(1));
        return (mandatory > 0);
    }

}
