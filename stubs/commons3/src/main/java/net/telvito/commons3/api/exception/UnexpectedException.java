// Stand-in for the maker's commons3 library, which cannot be had: a service call that ended in a state it should never reach.
package net.telvito.commons3.api.exception;

public class UnexpectedException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public UnexpectedException(final String message) {

		super(message);
	}
}
