/*
 * Stores correlation ids in a relational table so a later call can check whether an id was
 * recorded, record each id only once, and delete entries by age. Spring builds the object from a
 * data source, a table name and a clock. Each method takes its own connection from the superclass,
 * runs one parameterized statement and closes everything through try-with-resources. The insert
 * stamps every row with the clock's current time, and the purge compares that stamp against a
 * cutoff.
 */
package net.telvito.status.dao.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;

import javax.sql.DataSource;

import net.telvito.commons3.dao.CorrelationDao;
import net.telvito.commons3.dao.exception.DuplicateEntityException;
import net.telvito.commons3.dao.impl.AbstractDaoInRDS;
import net.telvito.commons3.utils.Clock;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public final class CorrelationDaoInRDS extends AbstractDaoInRDS implements CorrelationDao {

	/**
	 * Read once per instance; the mere presence of the "debug" system property, whatever its
	 * value, turns on the timing printouts below.
	 */
	private final boolean debug = System.getProperty("debug") != null;

	@Autowired
	public CorrelationDaoInRDS(//
			final @Value("#{rds.dataSource}") DataSource dataSource, //
			final @Value("#{rds.tableNames.correlations}") String tableName, //
			final Clock clock) {

		super(dataSource, tableName, clock);
	}

	@Override
	public boolean isCorrelationIdValid(final String correlationId) throws SQLException {

		checkNotNull(correlationId, "correlationId");

		try (Connection cxn = getConnection()) {
			try (PreparedStatement pstmt = cxn.prepareStatement(//
					"SELECT 1" //
							+ " FROM " + tableName //
							+ " WHERE correlation_id = ?" //
					)) {

				setString(pstmt, 1, correlationId);

				try (ResultSet rs = pstmt.executeQuery()) {

					// Only the first row is examined, so any match at all yields true and no match
					// yields false.
					if (rs.next()) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
	}

	@Override
	public void addCorrelationId(final String correlationId) throws SQLException, IOException, DuplicateEntityException {

		checkNotNull(correlationId, "correlationId");

		// Taken before the connection is opened, so the debug timings include the time spent
		// getting a connection; the same instant becomes created_at.
		final DateTime now = clock.now();

		try (Connection cxn = getConnection()) {

			if (debug) {
				final long elapsedMs = System.currentTimeMillis() - now.getMillis();
				System.out.println(CorrelationDaoInRDS.class.getSimpleName() + ".addCorrelationId(): " + correlationId
						+ ": getConnection(), elapsedMs: " + elapsedMs);
			}

			try (final PreparedStatement pstmt = cxn.prepareStatement(//
					"INSERT INTO " + tableName //
							+ " (correlation_id, created_at) VALUES (?, ?)")) {

				setString(pstmt, 1, correlationId);
				setDateTime(pstmt, 2, now);

				try {
					pstmt.executeUpdate();
				} catch (final SQLIntegrityConstraintViolationException e) {
					throw new DuplicateEntityException("Duplicate correlationId: " + correlationId, e);
				}
			}
		}

		// Printed only after the connection has closed and the insert succeeded, so this total
		// covers the insert plus connection release.
		if (debug) {
			final long elapsedMs = System.currentTimeMillis() - now.getMillis();
			System.out.println(CorrelationDaoInRDS.class.getSimpleName() + ".addCorrelationId(): " + correlationId
					+ ": total: elapsedMs: " + elapsedMs);
		}
	}

	@Override
	public void purgeOlderThanSec(final int seconds) throws SQLException, IOException {

		// The cutoff is now minus the given seconds: at 12:00:00 with 300, rows created before
		// 11:55:00 are deleted, and a row stamped exactly 11:55:00 survives because the comparison
		// is strict.
		final DateTime olderThan = clock.now().minusSeconds(seconds);

		try (Connection cxn = getConnection()) {

			try (final PreparedStatement pstmt = cxn.prepareStatement(//
					"DELETE FROM " + tableName//
							+ " WHERE created_at < ?")) {

				setDateTime(pstmt, 1, olderThan);

				pstmt.executeUpdate();
			}
		}
	}
}
