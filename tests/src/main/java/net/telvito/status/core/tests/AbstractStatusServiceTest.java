/*
 * Base for direct status service tests: before each test it builds the DAO from the parent's
 * beans, copies service_status.yml from the classpath into target, sets configFile to that path,
 * constructs a StatusServiceImpl with fresh permissions and the default clock, and resets the log
 * correlation id. The single inherited test checks the history the service returns.
 */
package net.telvito.status.core.tests;

import com.google.common.io.Resources;

import java.io.File;

import net.telvito.commons3.core.Permissions;
import net.telvito.commons3.core.impl.PermissionsImpl;
import net.telvito.commons3.core.tests.AbstractServiceTest;
import net.telvito.commons3.core.tests.CoreTestUtils;
import net.telvito.commons3.utils.LogFactory;
import net.telvito.status.api.ServicesStatusHistory;
import net.telvito.status.api.StatusService;
import net.telvito.status.core.impl.StatusServiceImpl;
import net.telvito.status.dao.StatusDao;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public abstract class AbstractStatusServiceTest extends AbstractServiceTest<StatusDao> {

	/**
	 * Rebuilt by setUpBeans before every test, so each subclass test gets a fresh instance.
	 */
	protected StatusService statusService;
	
	@Before
	public final void setUpBeans() throws Exception {
		
		final StatusDao statusDao = getBeans(CoreTestUtils.defaultClock());
		
		final Permissions permissions = new PermissionsImpl();
		
		System.setProperty("configFile", "target/service_status.yml");
		
		FileUtils.writeByteArrayToFile(
				new File("target", "service_status.yml"),
				Resources.toByteArray(Resources.getResource("service_status.yml")));
		
		statusService = new StatusServiceImpl(permissions, CoreTestUtils.defaultClock(), statusDao);
		
		// Reset last, after the service is built, so no correlation id left by an earlier test
		// remains.
		LogFactory.resetCorrelationId();
	}
	
	@Test
	public final void testGetServicesStatusHistory() throws Exception {
		
		final ServicesStatusHistory statusHistory = statusService.getServicesStatusHistory(CoreTestUtils.newCorrelationId());
		
		Assert.assertNotNull(statusHistory);
		
		// Expects exactly one item; the int array length is widened to long to match 1L.
		Assert.assertEquals(1L, statusHistory.getItems().length);
		Assert.assertEquals("google", statusHistory.getItems()[0].getServiceId());
		Assert.assertEquals("GET https://www.google.com/", statusHistory.getItems()[0].getEndpoint());
	}
}
