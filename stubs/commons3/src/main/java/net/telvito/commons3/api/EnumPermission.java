// Stand-in for the maker's commons3 library, which cannot be had: a permission that users may hold.
package net.telvito.commons3.api;

public interface EnumPermission {

	boolean isSuperadminPermission();

	boolean isAnyUserPermission();

	String getExpression();
}
