/*
 * Base of the controllers. wrapNonAuthenticated resolves the request's correlation id through
 * CorrelationService, puts it in the logging context, and passes it to the callback.
 * wrapNonAuthenticatedWithoutCorrelationId only runs its callback. Subclasses use the session
 * propagator and clock through the protected fields.
 */
package net.telvito.status.web;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.servlet.http.HttpServletRequest;

import net.telvito.commons3.api.exception.ServiceException;
import net.telvito.commons3.client.SessionPropagator;
import net.telvito.commons3.core.CorrelationService;
import net.telvito.commons3.utils.Clock;
import net.telvito.commons3.utils.LogFactory;

/**
 * Runs the controllers' calls without authentication, with the request's correlation id: the
 * "correlationId" parameter, else the "X-Correlation-Id" header, when known; else a new one.
 */
public abstract class MyAbstractController {

	private final CorrelationService correlationService;

	protected final SessionPropagator sessionPropagator;

	protected final Clock clock;

	protected MyAbstractController(final CorrelationService correlationService,
			final SessionPropagator sessionPropagator, final Clock clock) {

		this.correlationService = checkNotNull(correlationService, "correlationService");
		this.sessionPropagator = checkNotNull(sessionPropagator, "sessionPropagator");
		this.clock = checkNotNull(clock, "clock");
	}

	/**
	 * Receives the resolved correlation id so the callback can pass it on to later calls.
	 */
	@FunctionalInterface
	protected interface CorrelatedCall<T> {

		T call(String correlationId) throws ServiceException;
	}

	@FunctionalInterface
	protected interface Call<T> {

		T call() throws ServiceException;
	}

	protected final <T> T wrapNonAuthenticated(final HttpServletRequest request, final CorrelatedCall<T> call)
			throws ServiceException {

		final String correlationId = correlationService.getCorrelationId(request.getParameter("correlationId"),
				request.getHeader("X-Correlation-Id"));

		// Set before the call, so every log line written during it carries the id.
		LogFactory.setCorrelationId(correlationId);

		try {
			return call.call(correlationId);
		} finally {
			// Runs even when the call throws. The logging context belongs to the thread, so a
			// reused request thread would otherwise log the previous request's id.
			LogFactory.resetCorrelationId();
		}
	}

	protected final <T> T wrapNonAuthenticatedWithoutCorrelationId(final HttpServletRequest request,
			final Call<T> call) throws ServiceException {

		// Resolves no correlation id and sets none in the logging context.
		return call.call();
	}
}
