/*
 * Builder for the result of a live check over all services: the start and end times of the run,
 * its trigger type, and one ServiceStatus item added per service.
 */
package net.telvito.status.core.impl;

import net.telvito.commons3.types.DateTimeHolder;
import net.telvito.status.api.ServiceStatus;
import net.telvito.status.api.ServicesStatus;
import net.telvito.status.api.TriggerType;

interface MutableServicesStatus extends ServicesStatus {

	MutableServicesStatus setCheckStartedAt(DateTimeHolder checkStartedAt);

	MutableServicesStatus setCheckEndedAt(DateTimeHolder checkEndedAt);

	MutableServicesStatus addToItems(ServiceStatus item);

	MutableServicesStatus setTriggerType(TriggerType triggerType);

}
