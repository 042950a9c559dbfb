// Stand-in for the maker's commons3 library, which cannot be had: refuses a user who holds none of the permissions that the
// annotation of the calling service method names (on its class or on an interface it implements).
package net.telvito.commons3.core.impl;

import java.lang.StackWalker.StackFrame;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.telvito.commons3.api.EnumPermission;
import net.telvito.commons3.api.User;
import net.telvito.commons3.api.exception.ServiceException;
import net.telvito.commons3.core.Permissions;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.springframework.core.annotation.MergedAnnotations;
import org.springframework.core.annotation.MergedAnnotations.SearchStrategy;

public class PermissionsImpl implements Permissions {

	private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	@Override
	public void assertAuthorized(final String correlationId, final User user, final Object... nameValuePairs)
			throws ServiceException {

		final StackFrame caller = WALKER.walk(frames -> frames //
				.filter(frame -> frame.getDeclaringClass() != PermissionsImpl.class).findFirst()).get();

		final List<EnumPermission> allowed = annotatedPermissions(caller);

		if (allowed.stream().anyMatch(EnumPermission::isAnyUserPermission) || user.getPermissions().stream()
				.anyMatch(permission -> permission.isSuperadminPermission() || allowed.contains(permission))) {
			return;
		}

		throw new ServiceException(correlationId + ": " + caller.getMethodName() + Arrays.toString(nameValuePairs)
				+ " needs one of " + allowed + ", but the user holds " + user.getPermissions());
	}

	private static List<EnumPermission> annotatedPermissions(final StackFrame caller) {

		final Method method = MethodUtils.getMatchingMethod(caller.getDeclaringClass(), caller.getMethodName(),
				caller.getMethodType().parameterArray());

		return MergedAnnotations.from(method, SearchStrategy.TYPE_HIERARCHY).stream() //
				.map(annotation -> annotation.getValue("value").orElse(null)) //
				.filter(EnumPermission[].class::isInstance) //
				.findFirst().map(value -> Arrays.asList((EnumPermission[]) value)).orElse(List.of());
	}
}
