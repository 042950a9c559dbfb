// Stand-in for the maker's commons3 library, which cannot be had: the checked exception of every service call.
package net.telvito.commons3.api.exception;

import javax.annotation.Nullable;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException(final String message) {

		super(message);
	}

	public ServiceException(final String message, @Nullable final Throwable cause) {

		super(message, cause);
	}
}
