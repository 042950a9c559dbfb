/*
 * Runs AbstractStatusServiceTest with a new StatusDaoInMemory on the clock that getBeans receives.
 */
package net.telvito.status.core.tests;

import net.telvito.commons3.utils.Clock;
import net.telvito.status.dao.StatusDao;
import net.telvito.status.dao.impl.StatusDaoInMemory;

public class StatusServiceInMemoryTest extends AbstractStatusServiceTest {

	@Override
	protected StatusDao getBeans(final Clock clock) {

		return new StatusDaoInMemory(clock);
	}
}
