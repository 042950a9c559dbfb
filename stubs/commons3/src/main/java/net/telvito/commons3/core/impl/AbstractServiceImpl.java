// Stand-in for the maker's commons3 library, which cannot be had: the base of the services: DAO calls wrapped so that their
// checked exceptions come out as ServiceException.
package net.telvito.commons3.core.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.annotation.Nullable;

import net.telvito.commons3.api.exception.ServiceException;
import net.telvito.commons3.core.Permissions;
import net.telvito.commons3.utils.Clock;

public abstract class AbstractServiceImpl {

	protected final Permissions permissions;
	protected final Clock clock;

	protected AbstractServiceImpl(final Permissions permissions, final Clock clock) {

		this.permissions = checkNotNull(permissions, "permissions");
		this.clock = checkNotNull(clock, "clock");
	}

	@FunctionalInterface
	protected interface DaoCall<T> {

		@Nullable
		T call() throws Exception;
	}

	@FunctionalInterface
	protected interface DaoRun {

		void run() throws Exception;
	}

	protected final <T> T wrap(final DaoCall<T> call) throws ServiceException {

		try {
			return call.call();
		} catch (final ServiceException | RuntimeException e) {
			throw e;
		} catch (final Exception e) {
			throw new ServiceException(e.toString(), e);
		}
	}

	protected final void wrap(final DaoRun run) throws ServiceException {

		wrap(() -> {
			run.run();
			return null;
		});
	}

	/**
	 * Calls again, waitTimeMs apart, while the call returns null, for at most maxTotalTimeMs.
	 */
	protected final <T> T retryDaoUntil(final long maxTotalTimeMs, final long waitTimeMs, final DaoCall<T> call)
			throws ServiceException {

		final long endMs = System.currentTimeMillis() + maxTotalTimeMs;

		while (true) {

			final T result = wrap(call);

			if (result != null) {
				return result;
			}
			if (System.currentTimeMillis() + waitTimeMs > endMs) {
				throw new ServiceException("No result after " + maxTotalTimeMs + " ms");
			}
			try {
				Thread.sleep(waitTimeMs);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ServiceException("Interrupted", e);
			}
		}
	}
}
