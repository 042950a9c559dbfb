package net.telvito.status.web;

import net.telvito.commons3.utils.EnvUtils;

import org.junit.BeforeClass;

public class ApplicationInRDSTest extends ApplicationTest {

	@BeforeClass
	public static void start() throws Exception {

		start("--unsecure", "--rds", EnvUtils.getEnvProperty("rdsUrl",
				"jdbc:mariadb://localhost:3306/service_status_test?user=status&password=status"));
	}
}
