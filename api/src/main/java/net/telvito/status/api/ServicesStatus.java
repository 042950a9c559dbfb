/*
 * One check run's start and end times, per-service statuses and trigger type.
 */
package net.telvito.status.api;

import net.telvito.commons3.types.DateTimeHolder;

public interface ServicesStatus {

	DateTimeHolder getCheckStartedAt();

	DateTimeHolder getCheckEndedAt();

	ServiceStatus[] getItems();

	TriggerType getTriggerType();
}
