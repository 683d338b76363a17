/*
 * Runs the product lookups shared by subclasses against a table they name: every version of a
 * logical identifier, one exact version, or the ids of products that a collection version lists in
 * collection_product. Identifier values are bound as query parameters, and the table name is
 * joined into the SQL text.
 */
package esac.archive.npsa.persistence.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Queries of a product table and of the collection_product membership table.
 *
 * @param <I> the product identifier type.
 * @param <P> the product type.
 */
abstract class ProductDAO<I, P> extends AbstractDAO {

	private final String table;
	private final BiFunction<String, String, I> newId;
	private final Function<I, P> newProduct;

	protected ProductDAO(String table, BiFunction<String, String, I> newId, Function<I, P> newProduct) {
		this.table = table;
		this.newId = newId;
		this.newProduct = newProduct;
	}

	protected List<P> queryProducts(String logicalIdentifier) {
		return query("SELECT * FROM " + table + " WHERE logical_identifier = ?", this::toProduct, logicalIdentifier);
	}

	protected P queryProduct(String logicalIdentifier, String versionId) {
		return queryOne("SELECT * FROM " + table + " WHERE logical_identifier = ? AND version_id = ?",
				this::toProduct, logicalIdentifier, versionId);
	}

	/**
	 * The join needs both product_lid and product_vid to match, so only the listed versions come
	 * back, as ids built from the two selected columns.
	 */
	protected List<I> findProductIds(String collectionLogicalIdentifier, String collectionVersionId) {
		return query("SELECT p.logical_identifier, p.version_id FROM " + table + " p JOIN collection_product cp"
				+ " ON p.logical_identifier = cp.product_lid AND p.version_id = cp.product_vid"
				+ " WHERE cp.collection_lid = ? AND cp.collection_vid = ?",
				row -> newId.apply(row.getString("logical_identifier"), row.getString("version_id")),
				collectionLogicalIdentifier, collectionVersionId);
	}

	/**
	 * Shared row mapper for both product queries; it reads only logical_identifier and version_id,
	 * so any other selected columns are ignored.
	 */
	private P toProduct(ResultSet row) throws SQLException {
		return newProduct.apply(newId.apply(row.getString("logical_identifier"), row.getString("version_id")));
	}

}
