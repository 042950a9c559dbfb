// Stand-in for the maker's commons3 library, which cannot be had: a time as it appears in the JSON answers, ISO 8601 in UTC.
package net.telvito.commons3.types;

import com.fasterxml.jackson.annotation.JsonValue;

public interface DateTimeHolder {

	@JsonValue
	String getDateTime();
}
