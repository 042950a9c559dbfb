// Stand-in for the maker's commons3 library, which cannot be had: correlation ids kept in memory.
package net.telvito.commons3.dao.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.telvito.commons3.dao.CorrelationDao;
import net.telvito.commons3.dao.exception.DuplicateEntityException;
import net.telvito.commons3.utils.Clock;

public class CorrelationDaoInMemory implements CorrelationDao {

	private final Clock clock;

	// correlation id -> creation time in ms
	private final Map<String, Long> createdAtMs = new ConcurrentHashMap<>();

	public CorrelationDaoInMemory(final Clock clock) {

		this.clock = checkNotNull(clock, "clock");
	}

	@Override
	public boolean isCorrelationIdValid(final String correlationId) {

		return createdAtMs.containsKey(correlationId);
	}

	@Override
	public void addCorrelationId(final String correlationId) throws DuplicateEntityException {

		if (createdAtMs.putIfAbsent(checkNotNull(correlationId, "correlationId"), clock.nowMs()) != null) {
			throw new DuplicateEntityException("Duplicate correlationId: " + correlationId, null);
		}
	}

	@Override
	public void purgeOlderThanSec(final int seconds) {

		final long olderThanMs = clock.nowMs() - seconds * 1000L;

		createdAtMs.values().removeIf(createdAt -> createdAt < olderThanMs);
	}
}
