/*
 * Gathers product labels from a directory tree by unmarshalling each matching label file into a
 * PdsProduct through the current factory's JAXB context, skipping collection labels.
 * Subdirectories are visited first, depth first, so deeper products come before those of the
 * directory itself. A separate helper reduces products to label objects carrying only logical and
 * version ids.
 */
package esac.archive.npsa.pds4.packager.util;

import esac.archive.npsa.bundlegen.label.ProductLabelObject;
import esac.archive.npsa.bundlegen.util.BundleGeneratorConstants;
import esac.archive.npsa.bundlegen.util.ExceptionUtils;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.model.pds4.PdsObjectFactory;
import esac.archive.npsa.model.pds4.PdsProduct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class ProductUtils {
    /**
     * Keeps input order and copies only the two identifiers; an empty list gives an empty list.
     */
    public static List<ProductLabelObject> productsToLabelObjects(List<PdsProduct> products) {
        List<ProductLabelObject> productLabelObjects = new ArrayList<>();
        for (PdsProduct product : products) {
            ProductLabelObject productLabelObject = new ProductLabelObject();
            productLabelObject.setLogicalId(product.getIdentificationArea().getLogicalId());
            productLabelObject.setVersionId(product.getIdentificationArea().getVersionId());
            productLabelObjects.add(productLabelObject);
        }
        return productLabelObjects;
    }

    /**
     * dir must be an existing readable directory: listFiles returns null otherwise and the
     * for-each throws NullPointerException.
     */
    public static List<PdsProduct> getProductLabelsFromDir(File dir) throws BundleGeneratorException {
        List<PdsProduct> products = new ArrayList<>();
        try {
            PdsObjectFactory factory = PdsObjectFactory.getCurrent();
            // Each recursion level builds its own unmarshaller from the shared context.
            Unmarshaller jaxbUnmarshaller = factory.getJaxbContext().createUnmarshaller();

            for (File subDir : dir.listFiles(BundleGeneratorConstants.IS_DIRECTORY_FILTER)) {
                products.addAll(getProductLabelsFromDir(subDir));
            }

            for (File labelFile : dir.listFiles(BundleGeneratorConstants.PRODUCTS_LABEL_FILTER)) {
                // Files the collection label filter also accepts are left out, so only
                // non-collection labels become products.
                if (!BundleGeneratorConstants.COLLECTION_LABEL_FILTER.accept(dir, labelFile.getName())) {
                    products.add(factory.toProduct(((JAXBElement) jaxbUnmarshaller.unmarshal(labelFile)).getValue()));
                }
            }
            return products;
        } catch (JAXBException e) {
            // JAXBException is wrapped naming the directory being scanned; a failure deep in the
            // tree is wrapped by the innermost call, so the message names that subdirectory.
            throw ExceptionUtils.exception("Exception while parsing a product label file of directory [" + dir + "]",e);
        }
    }
}
