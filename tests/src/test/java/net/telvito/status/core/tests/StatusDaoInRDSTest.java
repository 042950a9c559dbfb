/*
 * Runs the DAO tests on a database whose JDBC URL comes from rdsUrl: the system property first,
 * then the environment, else the local default.
 */
package net.telvito.status.core.tests;

import net.telvito.commons3.dao.DbTablesUtils;
import net.telvito.commons3.utils.Clock;
import net.telvito.commons3.utils.EnvUtils;
import net.telvito.commons3.web.AbstractApplication.Rds;
import net.telvito.status.dao.StatusDao;
import net.telvito.status.dao.impl.DbTables;
import net.telvito.status.dao.impl.StatusDaoInRDS;

/**
 * On the MariaDB database that the rdsUrl setting names (.ci/run creates it).
 */
public class StatusDaoInRDSTest extends AbstractStatusDaoTest {

	public static final String RDS_URL = EnvUtils.getEnvProperty("rdsUrl",
			"jdbc:mariadb://localhost:3306/service_status_test?user=status&password=status");

	private static Rds rds;

	/**
	 * Synchronized and lazy, so the Rds is built and its tables created once. It is then kept in a
	 * static field and shared by every database test class in the same JVM.
	 */
	static synchronized Rds rds() throws Exception {

		if (rds == null) {
			rds = new Rds(RDS_URL);
			DbTablesUtils.createTables(rds.dataSource, rds.tableNames, DbTables.values());
		}
		return rds;
	}

	static StatusDao newStatusDaoInRDS(final Clock clock) throws Exception {

		// Uses the "services" table name that createTables recorded in tableNames.
		return new StatusDaoInRDS(rds().dataSource, rds().tableNames.get("services"), clock);
	}

	@Override
	protected StatusDao newStatusDao(final Clock clock) throws Exception {

		return newStatusDaoInRDS(clock);
	}
}
