// Stand-in for the maker's commons3 library, which cannot be had: beans for interfaces of getters, chained setters and
// addToX adders, kept in a map; Jackson serializes them through their getters.
package net.telvito.commons3.databeans;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class DataBeans {

	private DataBeans() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T instantiate(final Class<T> type) {

		final Map<String, Object> values = new HashMap<>();

		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {

			final String name = method.getName();

			switch (name) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return type.getSimpleName() + values;
			default:
			}

			if (name.startsWith("addTo")) {
				((List<Object>) values.computeIfAbsent(name.substring(5), key -> new ArrayList<>())).add(args[0]);
				return proxy;
			}
			if (name.startsWith("set")) {
				values.put(name.substring(3), args[0]);
				return proxy;
			}

			final Object value = values.get(StringUtils.removeStart(name, name.startsWith("is") ? "is" : "get"));
			final Class<?> returnType = method.getReturnType();

			if (returnType.isArray()) {
				final List<?> items = value == null ? List.of() : (List<?>) value;
				return items.toArray((Object[]) Array.newInstance(returnType.getComponentType(), 0));
			}
			// a primitive's default: 0 or false
			return value == null && returnType.isPrimitive() ? Array.get(Array.newInstance(returnType, 1), 0) : value;
		});
	}
}
