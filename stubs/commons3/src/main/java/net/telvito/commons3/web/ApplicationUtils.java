// Stand-in for the maker's commons3 library, which cannot be had: prints the application's beans whose classes start with one
// of the prefixes.
package net.telvito.commons3.web;

import java.io.PrintStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

public final class ApplicationUtils {

	private ApplicationUtils() {
	}

	public static void dumpBeans(final ApplicationContext context, final PrintStream out, final String... prefixes) {

		for (final String name : context.getBeanDefinitionNames()) {

			final Class<?> type = context.getType(name);

			if (type != null && StringUtils.startsWithAny(type.getName(), prefixes)) {
				out.println("bean: " + name + ": " + type.getName());
			}
		}
	}
}
