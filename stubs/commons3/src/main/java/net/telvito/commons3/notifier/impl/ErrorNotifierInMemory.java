// Stand-in for the maker's commons3 library, which cannot be had: the notifier that sends nothing out: it reports each error to
// the application's log.
package net.telvito.commons3.notifier.impl;

import javax.annotation.Nullable;

import net.telvito.commons3.notifier.ErrorNotifier;
import net.telvito.commons3.utils.LogFactory;

import org.apache.commons.logging.Log;

public class ErrorNotifierInMemory implements ErrorNotifier {

	private static final Log logger = LogFactory.getLog(ErrorNotifierInMemory.class);

	@Override
	public void notifyError(final String message, @Nullable final Throwable error) {

		logger.error("notifyError(): " + message, error);
	}
}
