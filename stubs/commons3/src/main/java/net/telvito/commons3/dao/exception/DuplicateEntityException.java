// Stand-in for the maker's commons3 library, which cannot be had: an entity stored twice.
package net.telvito.commons3.dao.exception;

import javax.annotation.Nullable;

public class DuplicateEntityException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateEntityException(final String message, @Nullable final Throwable cause) {

		super(message, cause);
	}
}
