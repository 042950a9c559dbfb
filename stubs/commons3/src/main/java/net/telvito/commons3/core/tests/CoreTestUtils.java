// Stand-in for the maker's commons3 library, which cannot be had: helpers of the service tests.
package net.telvito.commons3.core.tests;

import org.apache.commons.lang3.RandomStringUtils;

import net.telvito.commons3.utils.Clock;
import net.telvito.commons3.utils.ClockImpl;

public final class CoreTestUtils {

	private CoreTestUtils() {
	}

	public static Clock defaultClock() {

		return new ClockImpl();
	}

	public static String newCorrelationId() {

		return "C-test-" + RandomStringUtils.randomAlphanumeric(20);
	}
}
