/*
 * Fluent setters for building a Check field by field; each returns a MutableCheck so calls chain,
 * as dto2Check in StatusServiceImpl does after DataBeans.instantiate. The nullable setters cover a
 * check that has not ended or got no status code.
 */
package net.telvito.status.core.impl;

import javax.annotation.Nullable;

import net.telvito.commons3.types.DateTimeHolder;
import net.telvito.status.api.Check;
import net.telvito.status.api.TriggerType;
import net.telvito.status.query.CheckStatus;

interface MutableCheck extends Check {

	MutableCheck setId(String id);

	MutableCheck setStartedAt(DateTimeHolder startedAt);

	MutableCheck setEndedAt(@Nullable DateTimeHolder endedAt);

	MutableCheck setElapsedMs(@Nullable Integer elapsedMs);

	MutableCheck setSuccess(boolean success);

	MutableCheck setStatus(CheckStatus status);

	MutableCheck setStatusCode(@Nullable Integer statusCode);

	MutableCheck setErrorMessage(@Nullable String errorMessage);

	MutableCheck setTriggerType(TriggerType triggerType);

}
