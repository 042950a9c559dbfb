/*
 * Parameterized: each spec in status_api_specs.json runs as its own test. getBeans supplies an
 * in-memory StatusDao, and each test gets a new in-memory CorrelationService. A local HttpServer
 * started once for the class serves as the target of the live checks.
 */
package net.telvito.status.core.tests;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import net.telvito.commons3.api.tests.TestsSpec;
import net.telvito.commons3.core.CorrelationService;
import net.telvito.commons3.core.impl.PermissionsImpl;
import net.telvito.commons3.core.tests.CoreTestUtils;
import net.telvito.commons3.dao.impl.CorrelationDaoInMemory;
import net.telvito.commons3.utils.Clock;
import net.telvito.status.core.impl.CorrelationServiceImpl;
import net.telvito.status.dao.StatusDao;
import net.telvito.status.dao.impl.StatusDaoInMemory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Runs status_api_specs.json against StatusController; its live checks target a server on this
 * machine that answers 200 at /ok and 404 elsewhere, at port ${test.port}.
 */
@RunWith(Parameterized.class)
public class StatusServiceApiInMemoryTest extends AbstractStatusServiceApiTest {

	private static HttpServer server;

	public StatusServiceApiInMemoryTest(final TestsSpec.TestSpec spec) {

		super(spec);
	}

	@Parameters(name = "{0}")
	public static List<Object[]> specs() throws Exception {

		return TestsSpec.load("status_api_specs.json");
	}

	@BeforeClass
	public static void startServer() throws Exception {

		// Port 0 lets the system pick a free port. The port actually bound is read back after
		// start and published as test.port.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 tells HttpServer to send the status with no body.
			exchange.sendResponseHeaders("/ok".equals(exchange.getRequestURI().getPath()) ? 200 : 404, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("test.port", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopServer() {

		// Stops the server without waiting for exchanges that are still open.
		server.stop(0);
	}

	@Override
	protected StatusDao getBeans(final Clock clock) {

		return new StatusDaoInMemory(clock);
	}

	@Before
	public void setUpCorrelationService() {

		final Clock clock = CoreTestUtils.defaultClock();

		// A new clock and a new CorrelationDaoInMemory for each test, so correlation ids don't
		// carry over from one spec to the next.
		inject(CorrelationService.class,
				new CorrelationServiceImpl(new PermissionsImpl(), clock, new CorrelationDaoInMemory(clock)));
	}
}
