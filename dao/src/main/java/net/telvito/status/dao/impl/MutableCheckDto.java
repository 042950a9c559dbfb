/*
 * Adds setters to CheckDto so that each of its fields can be filled in, and every setter returns a
 * MutableCheckDto.
 */
package net.telvito.status.dao.impl;

import javax.annotation.Nullable;

import net.telvito.status.dao.CheckDto;
import net.telvito.status.query.CheckStatus;

import org.joda.time.DateTime;

public interface MutableCheckDto extends CheckDto {

	MutableCheckDto setId(String id);

	MutableCheckDto setStartedAt(DateTime startedAt);

	MutableCheckDto setEndedAt(@Nullable DateTime endedAt);

	MutableCheckDto setStatus(CheckStatus status);

	MutableCheckDto setErrorMessage(@Nullable String errorMessage);

	/**
	 * Integer rather than int, so that a null can leave this value unset.
	 */
	MutableCheckDto setElapsedMs(@Nullable Integer elapsedMs);

	MutableCheckDto setStatusCode(@Nullable Integer statusCode);
}
