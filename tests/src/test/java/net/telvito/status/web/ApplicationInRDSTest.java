/*
 * Same HTTP tests on the test database. The same name hides ApplicationTest.start(), so JUnit runs
 * only this one.
 */
package net.telvito.status.web;

import net.telvito.status.core.tests.StatusDaoInRDSTest;

import org.junit.BeforeClass;

public class ApplicationInRDSTest extends ApplicationTest {

	@BeforeClass
	public static void start() throws Exception {

		start("--unsecure", "--rds", StatusDaoInRDSTest.RDS_URL);
	}
}
