package net.telvito.status.api;

import javax.annotation.Nullable;

import net.telvito.commons3.types.DateTimeHolder;
import net.telvito.status.query.CheckStatus;

/**
 * One check of a service: success is true when status is SUCCESS.
 */
public interface Check {

	String getId();

	DateTimeHolder getStartedAt();

	@Nullable
	DateTimeHolder getEndedAt();

	@Nullable
	Integer getElapsedMs();

	boolean isSuccess();

	CheckStatus getStatus();

	@Nullable
	Integer getStatusCode();

	@Nullable
	String getErrorMessage();

	TriggerType getTriggerType();
}
