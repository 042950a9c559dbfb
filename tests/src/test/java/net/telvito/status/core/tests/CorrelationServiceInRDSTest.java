/*
 * Reruns CorrelationServiceTest on a database CorrelationDao, using the correlations table of
 * StatusDaoInRDSTest's shared Rds and the parent's shifted clock.
 */
package net.telvito.status.core.tests;

import net.telvito.commons3.dao.CorrelationDao;
import net.telvito.status.dao.impl.CorrelationDaoInRDS;

public class CorrelationServiceInRDSTest extends CorrelationServiceTest {

	@Override
	protected CorrelationDao newCorrelationDao() throws Exception {

		return new CorrelationDaoInRDS(StatusDaoInRDSTest.rds().dataSource,
				StatusDaoInRDSTest.rds().tableNames.get("correlations"), clock);
	}
}
