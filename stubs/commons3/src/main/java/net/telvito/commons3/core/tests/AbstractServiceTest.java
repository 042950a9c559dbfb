// Stand-in for the maker's commons3 library, which cannot be had: the base of the service tests: subclasses supply the DAO.
package net.telvito.commons3.core.tests;

import net.telvito.commons3.utils.Clock;

public abstract class AbstractServiceTest<D> {

	protected abstract D getBeans(Clock clock) throws Exception;
}
