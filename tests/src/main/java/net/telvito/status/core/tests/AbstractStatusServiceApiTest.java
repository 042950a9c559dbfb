/*
 * Base for status API tests: before each test it builds the StatusDao from the parent's beans,
 * copies service_status.yml from the classpath into target, points the configFile system property
 * at that copy, and injects a StatusServiceImpl as the StatusService used alongside the
 * StatusController under test.
 */
package net.telvito.status.core.tests;

import com.google.common.io.Resources;

import java.io.File;

import net.telvito.commons3.api.tests.TestsSpec;
import net.telvito.commons3.core.Permissions;
import net.telvito.commons3.core.impl.PermissionsImpl;
import net.telvito.commons3.core.tests.AbstractServiceApiTest;
import net.telvito.commons3.core.tests.CoreTestUtils;
import net.telvito.status.api.StatusService;
import net.telvito.status.core.impl.StatusServiceImpl;
import net.telvito.status.dao.StatusDao;
import net.telvito.status.web.StatusController;

import org.apache.commons.io.FileUtils;
import org.junit.Before;

public abstract class AbstractStatusServiceApiTest extends AbstractServiceApiTest<StatusDao> {

	protected AbstractStatusServiceApiTest(final TestsSpec.TestSpec spec) {
		// Passes the spec, the name "tutu" and the controller class to the parent unchanged.
		super(spec, "tutu", StatusController.class);
	}

	@Before
	public final void setUpBeans() throws Exception {
		
		final StatusDao statusDao = getBeans(CoreTestUtils.defaultClock());
		
		final Permissions permissions = new PermissionsImpl();
		
		// The property value and the copy written below use the same path, and both are in place
		// before the service is constructed and injected.
		System.setProperty("configFile", "target/service_status.yml");
		
		FileUtils.writeByteArrayToFile(
				new File("target", "service_status.yml"),
				Resources.toByteArray(Resources.getResource("service_status.yml")));
		
		inject(StatusService.class, new StatusServiceImpl(permissions, CoreTestUtils.defaultClock(), statusDao));
	}
}
