// Stand-in for the maker's commons3 library, which cannot be had: hands out the correlation id of a request.
package net.telvito.commons3.core;

import javax.annotation.Nullable;

import net.telvito.commons3.api.exception.ServiceException;

public interface CorrelationService {

	String getCorrelationId(@Nullable String correlationIdParam, @Nullable String correlationIdHeader)
			throws ServiceException;
}
