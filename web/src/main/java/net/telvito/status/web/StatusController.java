/*
 * Exposes the status API under /api/v1/status as unauthenticated endpoints that forward to
 * StatusService. They cover live status for all services or for one, live status for a service
 * described in a POST body, status history for all services or for one, and the status
 * configuration. Every handler runs inside wrapNonAuthenticated, which hands its lambda a
 * correlationId. The lambda passes that id first to the service call and returns 200 OK with the
 * service's result as the body.
 */
package net.telvito.status.web;

import com.google.common.base.Preconditions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.telvito.commons3.api.exception.ServiceException;
import net.telvito.commons3.client.SessionPropagator;
import net.telvito.commons3.core.CorrelationService;
import net.telvito.commons3.utils.Clock;
import net.telvito.commons3.utils.LogFactory;
import net.telvito.status.api.InlineService;
import net.telvito.status.api.ServiceStatus;
import net.telvito.status.api.ServiceStatusHistory;
import net.telvito.status.api.ServicesStatus;
import net.telvito.status.api.ServicesStatusHistory;
import net.telvito.status.api.StatusConfig;
import net.telvito.status.api.StatusService;

import org.apache.commons.logging.Log;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public final class StatusController extends MyAbstractController {

	private static final Log logger = LogFactory.getLog(StatusController.class);

	/**
	 * Required; the constructor rejects null, so the handlers call it without checks.
	 */
	private final StatusService statusService;

	@Autowired
	public StatusController(
			final CorrelationService correlationService,
			final StatusService statusService,
			final SessionPropagator sessionPropagator,
			final Clock clock) {

		super(correlationService, sessionPropagator, clock);

		// Fails at construction with a NullPointerException naming statusService, rather than on
		// the first request.
		this.statusService = Preconditions.checkNotNull(statusService, "statusService");
	}

	@RequestMapping(value = "/api/v1/status/live", method = RequestMethod.GET)
	public ResponseEntity<ServicesStatus> getServicesLiveStatus(
			final HttpServletRequest request,
			final HttpServletResponse response,
			@RequestParam(name = "q", required = false) final String q,
			@RequestParam(name = "sort", required = false) final String sort,
			@RequestParam(name = "start", required = false) final Integer start,
			@RequestParam(name = "limit", required = false) final Integer limit,
			@RequestParam(name = "expand", required = false) final String expand) throws ServiceException {

		// The wrapper provides the correlationId, and the live status for all services is returned
		// unchanged with 200 OK.
		return wrapNonAuthenticated(request, correlationId -> {

			final ServicesStatus status = statusService.getServicesLiveStatus(correlationId);

			return ResponseEntity.status(HttpStatus.OK).body(status);
		});
	}

	@RequestMapping(value = "/api/v1/status/live/{serviceId}", method = RequestMethod.GET)
	public ResponseEntity<ServiceStatus> getServiceLiveStatus(
			final HttpServletRequest request,
			final HttpServletResponse response,
			@PathVariable(name = "serviceId", required = true) final String serviceId) throws ServiceException {

		// serviceId is the path segment after /live/ and is passed after the correlationId; for
		// /api/v1/status/live/abc the service receives "abc".
		return wrapNonAuthenticated(request, correlationId -> {

			final ServiceStatus status = statusService.getServiceLiveStatus(correlationId, serviceId);

			return ResponseEntity.status(HttpStatus.OK).body(status);
		});
	}

	/**
	 * Same path as the GET above but with POST, so the HTTP method picks the handler; the body
	 * must be present and is read as InlineService through the DataBeanDeserializer registered in
	 * Application.
	 */
	@RequestMapping(value = "/api/v1/status/live/{serviceId}", method = RequestMethod.POST)
	public ResponseEntity<ServiceStatus> getInlineServiceLiveStatus(
			final HttpServletRequest request,
			final HttpServletResponse response,
			@PathVariable(name = "serviceId", required = true) final String serviceId,
			@RequestBody(required = true) final InlineService inlineService) throws ServiceException {

		return wrapNonAuthenticated(request, correlationId -> {

			// The path id and the posted InlineService are passed together, after the
			// correlationId.
			final ServiceStatus status = statusService.getInlineServiceLiveStatus(correlationId, serviceId,
					inlineService);

			return ResponseEntity.status(HttpStatus.OK).body(status);
		});
	}

	@RequestMapping(value = "/api/v1/status/history", method = RequestMethod.GET)
	public ResponseEntity<ServicesStatusHistory> getServicesStatusHistory(
			final HttpServletRequest request,
			final HttpServletResponse response,
			@RequestParam(name = "q", required = false) final String q,
			@RequestParam(name = "sort", required = false) final String sort,
			@RequestParam(name = "start", required = false) final Integer start,
			@RequestParam(name = "limit", required = false) final Integer limit,
			@RequestParam(name = "expand", required = false) final String expand) throws ServiceException {

		// Same wrapping as the live list, returning the history for all services with 200 OK.
		return wrapNonAuthenticated(request, correlationId -> {

			final ServicesStatusHistory history = statusService.getServicesStatusHistory(correlationId);

			return ResponseEntity.status(HttpStatus.OK).body(history);
		});
	}

	@RequestMapping(value = "/api/v1/status/history/{serviceId}", method = RequestMethod.GET)
	public ResponseEntity<ServiceStatusHistory> getServiceStatusHistory(
			final HttpServletRequest request,
			final HttpServletResponse response,
			@PathVariable(name = "serviceId", required = true) final String serviceId) throws ServiceException {

		return wrapNonAuthenticated(request, correlationId -> {

			// The path serviceId selects one service's history and is passed unchanged after the
			// correlationId.
			final ServiceStatusHistory history = statusService.getServiceStatusHistory(correlationId, serviceId);

			return ResponseEntity.status(HttpStatus.OK).body(history);
		});
	}

	@RequestMapping(value = "/api/v1/status/config", method = RequestMethod.GET)
	public ResponseEntity<StatusConfig> getStatusConfig(
			final HttpServletRequest request,
			final HttpServletResponse response) throws ServiceException {

		// Takes no parameters beyond the request, so the service call gets just the correlationId.
		return wrapNonAuthenticated(request, correlationId -> {

			final StatusConfig config = statusService.getStatusConfig(correlationId);

			return ResponseEntity.status(HttpStatus.OK).body(config);
		});
	}
}
