// Stand-in for the maker's commons3 library, which cannot be had: the system's clock.
package net.telvito.commons3.utils;

import org.joda.time.DateTime;

public class ClockImpl implements Clock {

	@Override
	public DateTime now() {

		return new DateTime(nowMs());
	}

	@Override
	public long nowMs() {

		return System.currentTimeMillis();
	}
}
