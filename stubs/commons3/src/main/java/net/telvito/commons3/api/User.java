// Stand-in for the maker's commons3 library, which cannot be had: a user and the permissions it holds.
package net.telvito.commons3.api;

import java.util.List;

public final class User {

	private final List<EnumPermission> permissions;

	public User(final EnumPermission... permissions) {

		this.permissions = List.of(permissions);
	}

	public List<EnumPermission> getPermissions() {

		return permissions;
	}
}
