package net.telvito.status.core;

import javax.annotation.Nullable;

import net.telvito.commons3.api.User;
import net.telvito.commons3.api.exception.ServiceException;
import net.telvito.commons3.core.CorrelationService;
import net.telvito.status.api.Permission;
import net.telvito.status.api.Permissions;

/**
 * <p>
 * Correlation Id management service.
 * </p>
 *
 * <p>
 * The correlation API allows to get new Correlation Ids, and get back
 * validations of previously obtained Correlation Ids.
 * </p>
 */
public interface MyCorrelationService extends CorrelationService {

	@Permissions(Permission.ANY)
	String getCorrelationId(@Nullable final String correlationIdParam, @Nullable final String correlationIdHeader)
			throws ServiceException;

	@Permissions(Permission.PURGE_CORRELATION_IDS)
	void purgeOlderThanSec(final String correlationId, final User user, final int seconds) throws ServiceException;
}
