/*
 * Runs AbstractStatusServiceTest on the database, reusing StatusDaoInRDSTest's shared Rds and
 * tables.
 */
package net.telvito.status.core.tests;

import net.telvito.commons3.utils.Clock;
import net.telvito.status.dao.StatusDao;

public class StatusServiceInRDSTest extends AbstractStatusServiceTest {

	@Override
	protected StatusDao getBeans(final Clock clock) throws Exception {

		return StatusDaoInRDSTest.newStatusDaoInRDS(clock);
	}
}
