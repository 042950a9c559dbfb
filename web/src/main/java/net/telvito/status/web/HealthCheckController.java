/*
 * Serves GET /healthcheck without authentication or a correlation id, answering 200 OK with a
 * health-check bean whose component name is Application.NAME.
 */
package net.telvito.status.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.telvito.commons3.api.exception.ServiceException;
import net.telvito.commons3.client.SessionPropagator;
import net.telvito.commons3.core.CorrelationService;
import net.telvito.commons3.databeans.DataBeans;
import net.telvito.commons3.utils.Clock;
import net.telvito.commons3.utils.LogFactory;
import net.telvito.commons3.web.HealthCheck;
import net.telvito.commons3.web.MutableHealthCheck;

import org.apache.commons.logging.Log;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public final class HealthCheckController extends MyAbstractController {

	private static final Log logger = LogFactory.getLog(HealthCheckController.class);

	@Autowired
	public HealthCheckController(
			final CorrelationService correlationService,
			final SessionPropagator sessionPropagator,
			final Clock clock) {

		super(correlationService, sessionPropagator, clock);
	}

	@RequestMapping(value = "/healthcheck", method = RequestMethod.GET)
	public ResponseEntity<HealthCheck> getHealthCheck(
			final HttpServletRequest request,
			final HttpServletResponse response) throws ServiceException {

		// Unlike the StatusController handlers, the lambda passed here takes no correlationId
		// argument; what it returns becomes the response.
		return wrapNonAuthenticatedWithoutCorrelationId(request, () -> {

			// Only the component name is set on the freshly instantiated bean, so the body reports
			// which service answered and nothing about the state of its dependencies.
			final MutableHealthCheck check = DataBeans.instantiate(MutableHealthCheck.class)
					.setComponentName(Application.NAME);

			return ResponseEntity.status(HttpStatus.OK).body(check);
		});
	}
}
