// Stand-in for the maker's commons3 library, which cannot be had: the time, as the services see it.
package net.telvito.commons3.utils;

import org.joda.time.DateTime;

public interface Clock {

	DateTime now();

	long nowMs();
}
