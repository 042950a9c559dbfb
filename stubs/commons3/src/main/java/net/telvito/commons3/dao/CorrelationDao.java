// Stand-in for the maker's commons3 library, which cannot be had: where correlation ids are stored.
package net.telvito.commons3.dao;

import java.io.IOException;
import java.sql.SQLException;

import net.telvito.commons3.dao.exception.DuplicateEntityException;

public interface CorrelationDao {

	boolean isCorrelationIdValid(String correlationId) throws SQLException, IOException;

	void addCorrelationId(String correlationId) throws SQLException, IOException, DuplicateEntityException;

	/**
	 * Deletes the ids created strictly before now minus seconds.
	 */
	void purgeOlderThanSec(int seconds) throws SQLException, IOException;
}
