/*
 * Tests CorrelationServiceImpl on whatever CorrelationDao newCorrelationDao returns, so subclasses
 * swap only the storage. setUp builds a fresh DAO and service before each test, both on one clock
 * that adds offsetMs to the system time. Moving offsetMs lets a test store an id as if it had been
 * created earlier. The tests check that known ids are kept, that unknown ids are replaced, and
 * that purging needs a permission and removes only old ids.
 */
package net.telvito.status.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.telvito.commons3.api.User;
import net.telvito.commons3.api.exception.ServiceException;
import net.telvito.commons3.core.impl.PermissionsImpl;
import net.telvito.commons3.core.tests.CoreTestUtils;
import net.telvito.commons3.dao.CorrelationDao;
import net.telvito.commons3.dao.impl.CorrelationDaoInMemory;
import net.telvito.commons3.utils.Clock;
import net.telvito.status.api.Permission;
import net.telvito.status.core.impl.CorrelationServiceImpl;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;

public class CorrelationServiceTest {

	// the test moves the clock to store an old correlation id
	private long offsetMs;

	/**
	 * Protected so subclasses can hand this same clock to their DAO. The ages that the purge
	 * compares must be measured on the clock that stamped the ids.
	 */
	protected final Clock clock = new Clock() {

		@Override
		public DateTime now() {

			return new DateTime(nowMs());
		}

		@Override
		public long nowMs() {

			return System.currentTimeMillis() + offsetMs;
		}
	};

	protected CorrelationDao correlationDao;

	private CorrelationServiceImpl correlationService;

	protected CorrelationDao newCorrelationDao() throws Exception {

		return new CorrelationDaoInMemory(clock);
	}

	@Before
	public void setUp() throws Exception {

		correlationDao = newCorrelationDao();
		correlationService = new CorrelationServiceImpl(new PermissionsImpl(), clock, correlationDao);
	}

	@Test
	public void testKnownIdIsKeptElseANewOneIsStored() throws Exception {

		final String correlationId = correlationService.getCorrelationId(null, null);

		assertTrue(correlationId, correlationId.startsWith("C-"));
		assertTrue(correlationDao.isCorrelationIdValid(correlationId));

		// A known parameter id is kept. An unknown parameter falls back to a known header id. With
		// neither known, a new id is made rather than adopting "C-unknown".
		assertEquals(correlationId, correlationService.getCorrelationId(correlationId, null));
		assertEquals(correlationId, correlationService.getCorrelationId("C-unknown", correlationId));
		assertNotEquals("C-unknown", correlationService.getCorrelationId("C-unknown", null));
	}

	@Test
	public void testPurgeNeedsThePermissionAndDeletesOnlyOldIds() throws Exception {

		// -600_000 ms stores old 600 s in the past, far beyond the 60 s purge limit used below.
		// recent is made at offset 0, so it stays inside the limit.
		offsetMs = -600_000;
		final String old = CoreTestUtils.newCorrelationId();
		correlationDao.addCorrelationId(old);
		offsetMs = 0;
		final String recent = correlationService.getCorrelationId(null, null);

		// GET_ANY_STATUS alone must be refused with a ServiceException, and the refused call must
		// not have removed anything.
		try {
			correlationService.purgeOlderThanSec(recent, new User(Permission.GET_ANY_STATUS), 60);
			fail("purge without PURGE_CORRELATION_IDS");
		} catch (final ServiceException e) {
			assertTrue(correlationDao.isCorrelationIdValid(old));
		}

		correlationService.purgeOlderThanSec(recent, new User(Permission.PURGE_CORRELATION_IDS), 60);

		assertFalse(correlationDao.isCorrelationIdValid(old));
		assertTrue(correlationDao.isCorrelationIdValid(recent));

		// SUPERADMIN must also be allowed; the test only requires that no exception is thrown.
		correlationService.purgeOlderThanSec(recent, new User(Permission.SUPERADMIN), 60);
	}
}
