package esac.archive.npsa.bundlegen.label;

import esac.archive.npsa.bundlegen.validation.Pds4DeliveryValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
    A wrapper for a map that will keep only the newest version of the product.
*/
public class ProductMap extends HashMap<String, ProductLabelObject> {

    private static final long serialVersionUID = 4222515495878954357L;

    /**
     * Add a product to the map, guaranteeing that the newest version is kept.
     *
     * @param key The key to the product.
     * @param productLabelObject The product to store.
     * @return The product that was stored, which may be an older version than productLabelObject.
     */
    @Override
    public ProductLabelObject put(String key, ProductLabelObject productLabelObject) {

        if(this.containsKey(key)) {
            if( Pds4DeliveryValidator.compareVersion(get(key).getVersionId(), productLabelObject.getVersionId()) < 0) {
                super.put(key, productLabelObject);
                return productLabelObject;
            }
            return get(key);
        }

        super.put(key, productLabelObject);
        return productLabelObject;
    }

    /**
     * Add many products to the product map.
     * @param map Original product map.
     */
    @Override
    public void putAll(Map<? extends String, ? extends ProductLabelObject> map) {
        for (ProductLabelObject productLabelObject : map.values()) {
            put(productLabelObject.getLogicalId(), productLabelObject);
        }
    }

    /**
     * Add a product to the product map.
     *
     * @param productLabelObject The product object to store in the map.
     * @return The stored product object, which may be different from the one passed in.
     */
    public ProductLabelObject put(ProductLabelObject productLabelObject) {
        return put(productLabelObject.getLogicalId(), productLabelObject);
    }

    /**
     * Add products to the product map.
     *
     * @param productLabelObjects The list of objects to add.
     */
    public void putAll(List<ProductLabelObject> productLabelObjects) {
        for (ProductLabelObject productLabelObject : productLabelObjects) {
            put(productLabelObject.getLogicalId(), productLabelObject);
        }
    }
}
