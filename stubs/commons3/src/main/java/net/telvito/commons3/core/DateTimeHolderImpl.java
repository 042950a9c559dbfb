// Stand-in for the maker's commons3 library, which cannot be had: turns Joda times into the times of the JSON answers.
package net.telvito.commons3.core;

import static com.google.common.base.Preconditions.checkNotNull;

import javax.annotation.Nullable;

import net.telvito.commons3.types.DateTimeHolder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class DateTimeHolderImpl implements DateTimeHolder {

	private final String dateTime;

	private DateTimeHolderImpl(final DateTime dateTime) {

		this.dateTime = dateTime.withZone(DateTimeZone.UTC).toString();
	}

	public static DateTimeHolder toDateTimeHolder(final DateTime dateTime) {

		return new DateTimeHolderImpl(checkNotNull(dateTime, "dateTime"));
	}

	@Nullable
	public static DateTimeHolder toDateTimeHolderOrNull(@Nullable final DateTime dateTime) {

		return dateTime == null ? null : toDateTimeHolder(dateTime);
	}

	@Override
	public String getDateTime() {

		return dateTime;
	}
}
