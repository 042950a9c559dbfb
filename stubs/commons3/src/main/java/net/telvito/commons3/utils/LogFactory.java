// Stand-in for the maker's commons3 library, which cannot be had: commons-logging loggers, with the correlation id of the
// current thread kept in the logging context (MDC).
package net.telvito.commons3.utils;

import org.apache.commons.logging.Log;
import org.slf4j.MDC;

public final class LogFactory {

	private static final String CORRELATION_ID = "correlationId";

	private LogFactory() {
	}

	public static Log getLog(final Class<?> clazz) {

		return org.apache.commons.logging.LogFactory.getLog(clazz);
	}

	public static void setCorrelationId(final String correlationId) {

		MDC.put(CORRELATION_ID, correlationId);
	}

	public static void resetCorrelationId() {

		MDC.remove(CORRELATION_ID);
	}
}
