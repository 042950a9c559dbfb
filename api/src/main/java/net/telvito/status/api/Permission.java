/*
 * Permissions that status operations can require; SUPERADMIN is the superadmin permission, ANY is
 * the any-user permission, and getExpression returns null for every constant.
 */
package net.telvito.status.api;

import javax.annotation.Nullable;

import net.telvito.commons3.api.EnumPermission;

public enum Permission implements EnumPermission {

	ANY,

	SUPERADMIN,

	QUERY_ALL_STATUS,

	GET_ANY_STATUS,

	WORKERS, PURGE_CORRELATION_IDS, ROUTE;

	@Override
	public boolean isSuperadminPermission() {

		return this == SUPERADMIN;
	}

	@Override
	public boolean isAnyUserPermission() {

		return this == ANY;
	}

	@Override
	@Nullable
	public String getExpression() {

		return null;
	}
}
