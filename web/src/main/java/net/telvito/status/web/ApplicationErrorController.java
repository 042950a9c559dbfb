/*
 * Hands the shared ErrorNotifier to AbstractErrorController and answers its secure and HttpOnly
 * queries from Application's static methods, so only the secure answer depends on the startup
 * arguments.
 */
package net.telvito.status.web;

import net.telvito.commons3.notifier.ErrorNotifier;
import net.telvito.commons3.web.AbstractErrorController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public final class ApplicationErrorController extends AbstractErrorController {

	@Autowired
	public ApplicationErrorController(final ErrorNotifier errorNotifier) {

		super(errorNotifier);
	}

	@Override
	protected boolean isApplicationSecure() {

		return Application.isSecure();
	}

	@Override
	protected boolean isApplicationHttpOnly() {

		return Application.isHttpOnly();
	}
}
