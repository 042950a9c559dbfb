/*
 * Hands out correlation ids. A caller-supplied id is reused when the DAO accepts it as valid;
 * otherwise a new id is generated and stored. Ids older than a given age can be purged by an
 * authorized user. Both the validity checks and the storage of new ids go through the single
 * CorrelationDao field, and every DAO call runs inside wrap.
 */
package net.telvito.status.core.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static org.apache.commons.lang3.RandomStringUtils.randomAlphanumeric;

import javax.annotation.Nullable;

import net.telvito.commons3.api.User;
import net.telvito.commons3.api.exception.ServiceException;
import net.telvito.commons3.core.Permissions;
import net.telvito.commons3.core.impl.AbstractServiceImpl;
import net.telvito.commons3.dao.CorrelationDao;
import net.telvito.commons3.dao.exception.DuplicateEntityException;
import net.telvito.commons3.utils.Clock;
import net.telvito.commons3.utils.LogFactory;
import net.telvito.status.core.MyCorrelationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public final class CorrelationServiceImpl extends AbstractServiceImpl implements MyCorrelationService {

	private final CorrelationDao correlationDao;

	@Autowired
	public CorrelationServiceImpl(final Permissions permissions, final Clock clock,
			final CorrelationDao correlationDao) {

		super(permissions, clock);

		this.correlationDao = checkNotNull(correlationDao, "correlationDao");
	}

	@Override
	public String getCorrelationId(@Nullable final String correlationIdParam,
			@Nullable final String correlationIdHeader) throws ServiceException {

		return wrap(() -> {

			final String correlationId;

			// The request parameter wins over the header: if both are valid the parameter is
			// returned, an invalid parameter falls through to the header, and if neither is valid
			// a fresh id is made.
			if (correlationIdParam != null && correlationDao.isCorrelationIdValid(correlationIdParam)) {

				correlationId = correlationIdParam;

			} else if (correlationIdHeader != null && correlationDao.isCorrelationIdValid(correlationIdHeader)) {

				correlationId = correlationIdHeader;

			} else {

				correlationId = retryDaoUntil( //
						4_000, 80, // maxTotalTimeMs, waitTimeMs
						() -> {

							// Candidates have the shape C-<nowMs>-<20 random letters or digits>,
							// so two calls in the same millisecond differ only in the random part.
							final String c = "C-" + clock.nowMs() + "-" + randomAlphanumeric(20);

							try {
								correlationDao.addCorrelationId(c);
								return c;
							} catch (final DuplicateEntityException e) {
								// A duplicate yields null instead of an exception, leaving it to
								// retryDaoUntil whether to try again with a newly generated id.
								return null;
							}
						});
			}

			return correlationId;
		});
	}

	@Override
	public void purgeOlderThanSec(final String correlationId, final User user, final int seconds)
			throws ServiceException {

		checkNotNull(correlationId, "correlationId");
		checkNotNull(user, "user");

		// The correlation id is set before the authorization check, so it is already in place for
		// that check and for the purge.
		LogFactory.setCorrelationId(correlationId);

		permissions.assertAuthorized(correlationId, user, //
				"seconds", seconds);

		wrap(() -> {

			correlationDao.purgeOlderThanSec(seconds);
		});
	}
}
