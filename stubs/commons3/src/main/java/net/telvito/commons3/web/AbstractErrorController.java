// Stand-in for the maker's commons3 library, which cannot be had: serves /error as JSON and hands the error to the notifier.
package net.telvito.commons3.web;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

import net.telvito.commons3.notifier.ErrorNotifier;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;

public abstract class AbstractErrorController implements ErrorController {

	private final ErrorNotifier errorNotifier;

	protected AbstractErrorController(final ErrorNotifier errorNotifier) {

		this.errorNotifier = checkNotNull(errorNotifier, "errorNotifier");
	}

	protected abstract boolean isApplicationSecure();

	protected abstract boolean isApplicationHttpOnly();

	@RequestMapping("/error")
	public ResponseEntity<Map<String, Object>> error(final HttpServletRequest request) {

		final Throwable error = (Throwable) request.getAttribute(RequestDispatcher.ERROR_EXCEPTION);
		final Integer statusCode = (Integer) request.getAttribute(RequestDispatcher.ERROR_STATUS_CODE);
		final int status = statusCode != null ? statusCode : 500;
		final String path = (String) request.getAttribute(RequestDispatcher.ERROR_REQUEST_URI);
		final String message = error != null ? ExceptionUtils.getRootCauseMessage(error)
				: (String) request.getAttribute(RequestDispatcher.ERROR_MESSAGE);

		errorNotifier.notifyError(path + ": " + message, error);

		final Map<String, Object> body = new LinkedHashMap<>();
		body.put("status", status);
		body.put("message", message);
		body.put("path", path);

		return ResponseEntity.status(status).body(body);
	}
}
