/*
 * Collects per-service histories into one ServicesStatusHistory, with one addToItems call per
 * service.
 */
package net.telvito.status.core.impl;

import net.telvito.status.api.ServiceStatusHistory;
import net.telvito.status.api.ServicesStatusHistory;

interface MutableServicesStatusHistory extends ServicesStatusHistory {

	MutableServicesStatusHistory addToItems(ServiceStatusHistory item);

}
