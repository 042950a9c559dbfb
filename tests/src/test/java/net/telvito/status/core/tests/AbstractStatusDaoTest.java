package net.telvito.status.core.tests;

import static net.telvito.commons3.databeans.DataBeans.instantiate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import net.telvito.commons3.core.tests.CoreTestUtils;
import net.telvito.commons3.utils.Clock;
import net.telvito.status.dao.CheckDto;
import net.telvito.status.dao.EndpointDto;
import net.telvito.status.dao.ServiceStatusHistoryDto;
import net.telvito.status.dao.StatusDao;
import net.telvito.status.query.CheckStatus;

import org.apache.commons.lang3.RandomStringUtils;
import org.junit.Test;

/**
 * The rules of StatusDao that the live checks and the history rest on, for each implementation.
 */
public abstract class AbstractStatusDaoTest {

	/**
	 * Each subclass returns a fresh StatusDao built on the given clock, so the same rules are
	 * checked for every implementation.
	 */
	protected abstract StatusDao newStatusDao(Clock clock) throws Exception;

	@Test
	public void testChecksEndAsSuccessOrErrorAndAreListedNewestFirst() throws Exception {

		final StatusDao statusDao = newStatusDao(CoreTestUtils.defaultClock());
		// The random suffix gives each run its own endpoint, so checks left on a shared database
		// by earlier runs don't change the total of 2 asserted below.
		final String endpoint = "GET http://localhost/" + RandomStringUtils.randomAlphanumeric(10);

		final String first = statusDao.initCheck("local", endpoint);
		assertEquals(CheckStatus.RUNNING, statusDao.getCheck(first).getStatus());

		statusDao.endCheck(first, 12, 200);
		final CheckDto success = statusDao.getCheck(first);
		assertEquals(CheckStatus.SUCCESS, success.getStatus());
		assertEquals(Integer.valueOf(200), success.getStatusCode());
		assertEquals(Integer.valueOf(12), success.getElapsedMs());
		assertNull(success.getErrorMessage());

		Thread.sleep(5); // started_at is kept to the millisecond
		final String second = statusDao.initCheck("local", endpoint);
		// A second error on a check that already ended keeps the first message, as the assertions
		// below show. The check is set to ERROR with endedAt filled in.
		statusDao.addCheckError("local", endpoint, second, "Connection refused");
		statusDao.addCheckError("local", endpoint, second, "a later error");

		final CheckDto error = statusDao.getCheck(second);
		assertEquals(CheckStatus.ERROR, error.getStatus());
		assertEquals("Connection refused", error.getErrorMessage());
		assertNotNull(error.getEndedAt());

		// endCheck on a check that is no longer RUNNING must throw IllegalStateException.
		// Returning normally fails the test.
		try {
			statusDao.endCheck(second, 1, 200);
			fail("endCheck of a check that is not RUNNING");
		} catch (final IllegalStateException e) {
			// refused
		}

		// The EndpointDto is a DataBeans proxy filled through chained setters. Item 0 is taken as
		// the history of this one endpoint.
		final ServiceStatusHistoryDto history = statusDao.getServicesCachedStatus(
				instantiate(EndpointDto.class).setServiceId("local").setEndpoint(endpoint)).getItems()[0];

		// Two checks, newest first: second at index 0 and first at index 1. The sleep above keeps
		// their started_at values apart, so the order is fixed.
		assertEquals(2, history.getTotal());
		assertEquals(second, history.getChecks()[0].getId());
		assertEquals(first, history.getChecks()[1].getId());
	}
}
