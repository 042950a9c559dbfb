// Stand-in for the maker's commons3 library, which cannot be had: reads a setting from the system properties, then the environment.
package net.telvito.commons3.utils;

public final class EnvUtils {

	private EnvUtils() {
	}

	public static String getEnvProperty(final String name, final String defaultValue) {

		final String property = System.getProperty(name);

		if (property != null) {
			return property;
		}

		final String env = System.getenv(name);

		return env != null ? env : defaultValue;
	}
}
