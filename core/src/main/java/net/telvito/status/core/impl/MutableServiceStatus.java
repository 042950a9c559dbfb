/*
 * Chainable setters that pair one service id and endpoint with the Check recorded for it.
 */
package net.telvito.status.core.impl;

import net.telvito.status.api.Check;
import net.telvito.status.api.ServiceStatus;

interface MutableServiceStatus extends ServiceStatus {

	MutableServiceStatus setServiceId(String serviceId);

	MutableServiceStatus setEndpoint(String endpoint);

	MutableServiceStatus setCheck(Check check);

}
