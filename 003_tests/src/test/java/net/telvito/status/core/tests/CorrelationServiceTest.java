package net.telvito.status.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import net.telvito.commons3.core.impl.PermissionsImpl;
import net.telvito.commons3.core.tests.CoreTestUtils;
import net.telvito.commons3.dao.CorrelationDao;
import net.telvito.commons3.dao.impl.CorrelationDaoInMemory;
import net.telvito.commons3.utils.Clock;
import net.telvito.status.core.impl.CorrelationServiceImpl;

import org.junit.Before;
import org.junit.Test;

public class CorrelationServiceTest {

	protected final Clock clock = CoreTestUtils.defaultClock();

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

		assertEquals(correlationId, correlationService.getCorrelationId(correlationId, null));
		assertEquals(correlationId, correlationService.getCorrelationId("C-unknown", correlationId));
		assertNotEquals("C-unknown", correlationService.getCorrelationId("C-unknown", null));
	}
}
