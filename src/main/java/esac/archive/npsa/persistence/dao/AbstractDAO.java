/*
 * Base class that runs parameterized SELECT statements on the shared DatabaseConnection and turns
 * each row into an object through a RowMapper. Subclasses call query for a list or queryOne for a
 * single result. Both require the connection to be open first, since getConnection returns null
 * otherwise.
 */
package esac.archive.npsa.persistence.dao;

import esac.archive.npsa.persistence.DatabaseConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the JDBC DAOs: queries over the open {@link DatabaseConnection}.
 */
abstract class AbstractDAO {

	protected interface RowMapper<T> {
		T map(ResultSet row) throws SQLException;
	}

	/**
	 * Binds every parameter as a string in order, maps all rows and returns them. Any SQLException
	 * is wrapped in an IllegalStateException that carries the SQL text, so callers handle no
	 * checked exception.
	 */
	protected <T> List<T> query(String sql, RowMapper<T> mapper, String... parameters) {
		try (PreparedStatement statement = DatabaseConnection.getInstance().getConnection().prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				// JDBC parameter indexes start at 1, so parameters[0] fills the first question
				// mark.
				statement.setString(i + 1, parameters[i]);
			}
			List<T> rows = new ArrayList<>();
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					rows.add(mapper.map(resultSet));
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException("Catalogue query failed [" + sql + "]: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the first mapped row, or null when no row matches; any further rows are mapped and
	 * then dropped.
	 */
	protected <T> T queryOne(String sql, RowMapper<T> mapper, String... parameters) {
		List<T> rows = query(sql, mapper, parameters);
		return rows.isEmpty() ? null : rows.get(0);
	}

}
