// Stand-in for the maker's commons3 library, which cannot be had: checks that a user may call the service method that asks.
package net.telvito.commons3.core;

import net.telvito.commons3.api.User;
import net.telvito.commons3.api.exception.ServiceException;

public interface Permissions {

	/**
	 * nameValuePairs name the call's arguments, for the refusal's message.
	 */
	void assertAuthorized(String correlationId, User user, Object... nameValuePairs) throws ServiceException;
}
