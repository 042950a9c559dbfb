/*
 * The data of one check as the DAO keeps it; end time, error, elapsed time and status code may be
 * null.
 */
package net.telvito.status.dao;

import javax.annotation.Nullable;

import net.telvito.status.query.CheckStatus;

import org.joda.time.DateTime;

public interface CheckDto {

	String getId();

	DateTime getStartedAt();

	@Nullable
	DateTime getEndedAt();

	CheckStatus getStatus();

	@Nullable
	String getErrorMessage();

	@Nullable
	Integer getElapsedMs();

	@Nullable
	Integer getStatusCode();
}
