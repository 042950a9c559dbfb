/*
 * Records and reads endpoint health checks in tables named from one base table name: the base
 * table lists endpoints, "<name>_checks" holds one row per check, and "<name>_checks_errors" holds
 * error rows. A check starts with initCheck, which inserts a RUNNING row and returns its id. It
 * then ends through endCheck (SUCCESS) or addCheckError (ERROR plus an error row). getCheck and
 * getServicesCachedStatus read the results back. Every database step gets a connection from the
 * inherited getConnection and closes it with try-with-resources; table names are concatenated into
 * the SQL while values go through placeholders.
 */
package net.telvito.status.dao.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Sets.newHashSet;
import static net.telvito.commons3.databeans.DataBeans.instantiate;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import net.telvito.commons3.dao.impl.AbstractDaoInRDS;
import net.telvito.commons3.utils.Clock;
import net.telvito.status.dao.CheckDto;
import net.telvito.status.dao.EndpointDto;
import net.telvito.status.dao.ServicesStatusHistoryDto;
import net.telvito.status.dao.StatusDao;
import net.telvito.status.query.CheckStatus;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public final class StatusDaoInRDS extends AbstractDaoInRDS implements StatusDao {

	private final boolean debug = System.getProperty("debug") != null;

	@Autowired
	public StatusDaoInRDS(
			final @Value("#{rds.dataSource}") DataSource dataSource, //
			final @Value("#{rds.tableNames.services}") String tableName, final Clock clock) {

		super(dataSource, tableName, clock);
	}

	@Override
	public ServicesStatusHistoryDto getServicesCachedStatus(final EndpointDto... endpoints)
			throws SQLException, IOException {

		// Each endpoint adds one history item with start 0, its total check count and all its
		// checks newest first; this costs two connections per endpoint, and an empty array gives
		// an empty result.
		checkNotNull(endpoints, "endpoints");

		final MutableServicesStatusHistoryDto servicesStatusHistory = instantiate(MutableServicesStatusHistoryDto.class);

		for (final EndpointDto endpointDto : endpoints) {

			final String endpoint = endpointDto.getEndpoint();

			final MutableServiceStatusHistoryDto serviceStatusHistory = instantiate(MutableServiceStatusHistoryDto.class)//
					.setServiceId(endpointDto.getServiceId()) //
					.setEndpoint(endpoint) //
					.setStart(0) //
					.setTotal(getCheckTotalCount(endpoint));

			servicesStatusHistory.addToItems(serviceStatusHistory);

			for (final CheckDto check : getChecks(endpoint)) {

				serviceStatusHistory.addToChecks(check);
			}
		}

		return servicesStatusHistory;
	}

	private int getCheckTotalCount(final String endpoint) throws SQLException {

		try (Connection cxn = getConnection()) {
			try (PreparedStatement pstmt = cxn
					.prepareStatement("SELECT COUNT(1) FROM " + tableName + "_checks WHERE endpoint = ?")) {

				setString(pstmt, 1, endpoint);

				try (ResultSet rs = pstmt.executeQuery()) {
					// COUNT without GROUP BY always returns one row, so next() is not checked; an
					// endpoint with no checks gives 0.
					rs.next();

					return getInt(rs, 1);
				}
			}
		}
	}

	private Iterable<CheckDto> getChecks(final String endpoint) throws SQLException {

		final List<CheckDto> checks = Lists.newArrayList();

		try (Connection cxn = getConnection()) {
			// The LEFT JOIN keeps checks that have no error row, giving them a null error_message.
			// Rows come newest first by started_at, and that order is kept in the returned list.
			try (PreparedStatement pstmt = cxn.prepareStatement(
					"SELECT" //
							+ " c.check_id, c.status, c.started_at, c.ended_at, c.elapsed_ms, c.status_code" //
							+ ", e.error_message" //
							+ " FROM " + tableName + "_checks AS c" //
							+ " LEFT JOIN " + tableName + "_checks_errors AS e" //
							+ " ON c.check_id = e.check_id" //
							+ " WHERE c.endpoint = ?" //
							+ " ORDER BY started_at DESC")) {

				setString(pstmt, 1, endpoint);

				try (ResultSet rs = pstmt.executeQuery()) {

					// Holds the check ids already added, so later joined rows of the same check
					// are skipped.
					Set<String> checkIds = newHashSet();

					while (rs.next()) {

						final String checkId = getString(rs, "check_id");

						// The join yields one row per error: keep only the first row of each check
						if (checkIds.contains(checkId)) {
							continue;
						}

						checkIds.add(checkId);

						final CheckDto check = instantiate(MutableCheckDto.class) //
								.setId(checkId) //
								.setStatus(getEnum(rs, "status", CheckStatus.class)) //
								.setStartedAt(getDateTime(rs, "started_at")) //
								.setEndedAt(getDateTime(rs, "ended_at")) //
								.setElapsedMs(getInteger(rs, "elapsed_ms")) //
								.setStatusCode(getInteger(rs, "status_code")) //
								.setErrorMessage(getString(rs, "error_message"));

						checks.add(check);
					}
				}
			}
		}

		return checks;
	}

	@Override
	public String initCheck(final String serviceId, final String endpoint) throws SQLException, IOException {

		checkNotNull(serviceId, "serviceId");
		checkNotNull(endpoint, "endpoint");

		try (Connection cxn = getConnection()) {

			// Makes sure the endpoint row exists in the base table before a check row for it is
			// inserted.
			ensureEndpoint(cxn, endpoint);

			// The id is "K-", the current epoch milliseconds, "-" and 20 random alphanumerics;
			// with 13-digit milliseconds that is 2 + 13 + 1 + 20 = 36 characters.
			final String checkId = "K-" + System.currentTimeMillis() + "-"
					+ RandomStringUtils.randomAlphanumeric(20);

			try (PreparedStatement pstmt = cxn
					.prepareStatement("INSERT INTO " + tableName
							+ "_checks (check_id, endpoint, status, started_at) VALUES (?, ?, ?, ?)")) {

				setString(pstmt, 1, checkId);
				setString(pstmt, 2, endpoint);
				// ended_at, elapsed_ms, status_code and error_message stay null until endCheck or
				// addCheckError sets them.
				setString(pstmt, 3, CheckStatus.RUNNING.name());
				setDateTime(pstmt, 4, clock.now());

				pstmt.executeUpdate();
			}

			return checkId;
		}
	}

	/**
	 * Selects first and inserts only when no row is found. If another caller inserts the same
	 * endpoint between the two statements, the integrity violation is swallowed, so repeated calls
	 * leave one row.
	 */
	private void ensureEndpoint(final Connection cxn, final String endpoint) throws SQLException {

		try (PreparedStatement pstmt = cxn.prepareStatement("SELECT 1 FROM " + tableName + " WHERE endpoint = ?")) {

			setString(pstmt, 1, endpoint);

			try (ResultSet rs = pstmt.executeQuery()) {

				if (rs.next()) {

					return;
				}
			}
		}

		try (PreparedStatement pstmt = cxn.prepareStatement("INSERT INTO " + tableName + " (endpoint) VALUES (?)")) {

			setString(pstmt, 1, endpoint);

			try {

				pstmt.executeUpdate();

			} catch (final SQLIntegrityConstraintViolationException e) {

				// The endpoint already exists.
			}
		}
	}

	@Override
	public void addCheckError(final String serviceId, final String endpoint, final @Nullable String checkId,
			final String errorMessage) throws SQLException, IOException {

		checkNotNull(serviceId, "serviceId");
		checkNotNull(endpoint, "endpoint");
		checkNotNull(errorMessage, "errorMessage");

		try (Connection cxn = getConnection()) {

			// With a checkId, auto-commit is turned off so the check UPDATE and the error INSERT
			// commit together further down. Without one, only the error row is written, under
			// auto-commit.
			if (checkId != null) {

				cxn.setAutoCommit(false);

				// The "error_message IS NULL" guard lets only the first error mark the check as
				// ERROR. Later errors for the same check still add error rows. The update count is
				// not checked, so an unknown checkId still gets an error row.
				try (PreparedStatement pstmt = cxn
						.prepareStatement("UPDATE " + tableName + "_checks"
								+ " SET error_message = ?, ended_at = ?, status = ?"
								+ " WHERE check_id = ? AND error_message IS NULL")) {

					setString(pstmt, 1, errorMessage);
					setDateTime(pstmt, 2, clock.now());
					setString(pstmt, 3, CheckStatus.ERROR.name());
					setString(pstmt, 4, checkId);

					pstmt.executeUpdate();
				}
			}

			try (PreparedStatement pstmt = cxn.prepareStatement("INSERT INTO " + tableName + "_checks_errors"
					+ " (service_id, endpoint, check_id, error_at, error_message)"
					+ " VALUES (?, ?, ?, ?, ?)")) {

				setString(pstmt, 1, serviceId);
				setString(pstmt, 2, endpoint);
				// checkId may be null here, storing an error row tied to no check.
				setString(pstmt, 3, checkId);
				setDateTime(pstmt, 4, clock.now());
				setString(pstmt, 5, errorMessage);

				pstmt.executeUpdate();
			}

			if (checkId != null) {

				cxn.commit();
			}
		}
	}

	@Override
	public void endCheck(final String checkId, final int elapsedMs, final int statusCode)
			throws SQLException, IOException {

		checkNotNull(checkId, "checkId");

		try (Connection cxn = getConnection()) {

			// Only a check that is RUNNING, not ended and without an error can succeed. A check
			// already ended by addCheckError or a previous endCheck matches no row.
			try (PreparedStatement pstmt = cxn
					.prepareStatement(
							"UPDATE " + tableName + "_checks"
									+ " SET status = ?, ended_at = ?, elapsed_ms = ?, status_code = ?"
									+ " WHERE check_id = ? AND status = ? AND ended_at IS NULL AND error_message IS NULL")) {

				setString(pstmt, 1, CheckStatus.SUCCESS.name());
				setDateTime(pstmt, 2, clock.now());
				setInt(pstmt, 3, elapsedMs);
				setInt(pstmt, 4, statusCode);
				setString(pstmt, 5, checkId);
				setString(pstmt, 6, CheckStatus.RUNNING.name());

				final int updated = pstmt.executeUpdate();

				// Zero rows means the id is unknown or the check has already finished; either way
				// it is reported as IllegalStateException.
				if (updated != 1) {

					throw new IllegalStateException("Cannot update checkId: " + checkId);
				}
			}
		}
	}

	@Override
	public CheckDto getCheck(final String checkId) throws SQLException, IOException {

		checkNotNull(checkId, "checkId");

		try (Connection cxn = getConnection()) {

			try (PreparedStatement pstmt = cxn.prepareStatement("SELECT status, started_at, ended_at" //
					+ ", elapsed_ms, status_code, error_message FROM " + tableName + "_checks WHERE check_id = ?")) {

				setString(pstmt, 1, checkId);

				try (ResultSet rs = pstmt.executeQuery()) {

					if (!rs.next()) {

						// checkState(false, ...) always throws IllegalStateException with "checkId
						// not found: <id>", so the read below never runs on an empty result.
						checkState(false, "checkId not found: %s", checkId);
					}

					// error_message here is the column on the check row, which holds the first
					// recorded error. getChecks instead reads it from the joined errors table.
					return instantiate(MutableCheckDto.class) //
							.setId(checkId) //
							.setStatus(getEnum(rs, "status", CheckStatus.class)) //
							.setStartedAt(getDateTime(rs, "started_at")) //
							.setEndedAt(getDateTime(rs, "ended_at")) //
							.setElapsedMs(getInteger(rs, "elapsed_ms")) //
							.setStatusCode(getInteger(rs, "status_code")) //
							.setErrorMessage(getString(rs, "error_message"));
				}
			}
		}
	}
}
