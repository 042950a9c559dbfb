/*
 * Stores checks in two insertion-ordered maps keyed by check id, one holding the check data and
 * one its endpoint, and builds service histories by matching endpoints. initCheck creates a
 * RUNNING check; after that, addCheckError ends it as ERROR with the first message, or endCheck
 * ends it as SUCCESS, and endCheck throws once the check has ended either way. Each public method
 * is synchronized on the instance, so the two maps change together and a reader never sees a check
 * in one map without its endpoint in the other.
 */
package net.telvito.status.dao.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static net.telvito.commons3.databeans.DataBeans.instantiate;

import com.google.common.collect.Lists;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.telvito.commons3.utils.Clock;
import net.telvito.status.dao.CheckDto;
import net.telvito.status.dao.EndpointDto;
import net.telvito.status.dao.ServicesStatusHistoryDto;
import net.telvito.status.dao.StatusDao;
import net.telvito.status.query.CheckStatus;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps checks in memory, with the meaning of StatusDaoInRDS. Every method holds the lock, and
 * callers get copies, so the concurrent check threads are safe.
 */
@Component
public final class StatusDaoInMemory implements StatusDao {

	/**
	 * Supplies the start and end times of checks.
	 */
	private final Clock clock;

	// checkId -> check, oldest first
	private final Map<String, MutableCheckDto> checks = new LinkedHashMap<>();

	// checkId -> endpoint
	private final Map<String, String> endpoints = new LinkedHashMap<>();

	@Autowired
	public StatusDaoInMemory(final Clock clock) {

		this.clock = checkNotNull(clock, "clock");
	}

	@Override
	public synchronized ServicesStatusHistoryDto getServicesCachedStatus(final EndpointDto... endpointDtos) {

		checkNotNull(endpointDtos, "endpointDtos");

		final MutableServicesStatusHistoryDto servicesStatusHistory = instantiate(MutableServicesStatusHistoryDto.class);

		for (final EndpointDto endpointDto : endpointDtos) {

			final String endpoint = endpointDto.getEndpoint();
			// The map keeps checks oldest first, so adding each match at index 0 gives newest
			// first: checks K1, K2, K3 for the endpoint come out as K3, K2, K1.
			final List<String> checkIds = Lists.newArrayList();

			// Scans every stored check, because checks are keyed by id and not by endpoint; the
			// service id plays no part, so two entries with the same endpoint get the same checks.
			endpoints.forEach((checkId, checkEndpoint) -> {
				if (checkEndpoint.equals(endpoint)) {
					checkIds.add(0, checkId);
				}
			});

			// start is always 0 and total is the number of checks returned, since all matching
			// checks are returned at once.
			final MutableServiceStatusHistoryDto serviceStatusHistory = instantiate(MutableServiceStatusHistoryDto.class)
					.setServiceId(endpointDto.getServiceId()) //
					.setEndpoint(endpoint) //
					.setStart(0) //
					.setTotal(checkIds.size());

			// Each check is copied, so later updates to a stored check don't change a history
			// already returned.
			checkIds.forEach(checkId -> serviceStatusHistory.addToChecks(copy(checks.get(checkId))));

			servicesStatusHistory.addToItems(serviceStatusHistory);
		}

		return servicesStatusHistory;
	}

	@Override
	public synchronized String initCheck(final String serviceId, final String endpoint) {

		// serviceId is only checked for null and is not stored; the endpoint is what later finds
		// the check.
		checkNotNull(serviceId, "serviceId");
		checkNotNull(endpoint, "endpoint");

		// The current milliseconds plus 20 random letters and digits keep two checks started in
		// the same millisecond apart; a repeated id would replace the earlier entry in both maps.
		final String checkId = "K-" + System.currentTimeMillis() + "-" + RandomStringUtils.randomAlphanumeric(20);

		// A new check has no end time, error, elapsed time or status code, which is the state
		// endCheck requires.
		checks.put(checkId, instantiate(MutableCheckDto.class) //
				.setId(checkId) //
				.setStatus(CheckStatus.RUNNING) //
				.setStartedAt(clock.now()));
		// The endpoint is kept beside the check data, which has no endpoint field, so that
		// getServicesCachedStatus can match on it.
		endpoints.put(checkId, endpoint);

		return checkId;
	}

	/**
	 * Like StatusDaoInRDS, the first error of a check ends it as ERROR; an error without a check is
	 * tied to none, and no history shows it.
	 */
	@Override
	public synchronized void addCheckError(final String serviceId, final String endpoint,
			@Nullable final String checkId, final String errorMessage) {

		checkNotNull(serviceId, "serviceId");
		checkNotNull(endpoint, "endpoint");
		checkNotNull(errorMessage, "errorMessage");

		// A null or unknown checkId leaves nothing to update, so the error is dropped without an
		// exception.
		final MutableCheckDto check = checkId == null ? null : checks.get(checkId);

		// Only the first error is kept, because a later one finds the message already set; a check
		// that endCheck already marked SUCCESS still has no message, so an error turns it to ERROR
		// with a new end time.
		if (check != null && check.getErrorMessage() == null) {

			check.setErrorMessage(errorMessage).setEndedAt(clock.now()).setStatus(CheckStatus.ERROR);
		}
	}

	@Override
	public synchronized void endCheck(final String checkId, final int elapsedMs, final int statusCode) {

		final MutableCheckDto check = checks.get(checkNotNull(checkId, "checkId"));

		// Each condition means the check is not a live RUNNING one: an unknown id, or a check
		// already ended by success or error, so calling endCheck twice throws on the second call.
		if (check == null || check.getStatus() != CheckStatus.RUNNING || check.getEndedAt() != null
				|| check.getErrorMessage() != null) {

			throw new IllegalStateException("Cannot update checkId: " + checkId);
		}

		// elapsedMs and statusCode are stored as given, with no range check.
		check.setStatus(CheckStatus.SUCCESS).setEndedAt(clock.now()).setElapsedMs(elapsedMs).setStatusCode(statusCode);
	}

	@Override
	public synchronized CheckDto getCheck(final String checkId) {

		final MutableCheckDto check = checks.get(checkNotNull(checkId, "checkId"));

		// An unknown id throws IllegalStateException instead of returning null.
		checkState(check != null, "checkId not found: %s", checkId);

		return copy(check);
	}

	/**
	 * Builds a new bean field by field from any CheckDto, so a caller can't change the stored
	 * check through the result.
	 */
	private static CheckDto copy(final CheckDto check) {

		return instantiate(MutableCheckDto.class) //
				.setId(check.getId()) //
				.setStatus(check.getStatus()) //
				.setStartedAt(check.getStartedAt()) //
				.setEndedAt(check.getEndedAt()) //
				.setElapsedMs(check.getElapsedMs()) //
				.setStatusCode(check.getStatusCode()) //
				.setErrorMessage(check.getErrorMessage());
	}
}
