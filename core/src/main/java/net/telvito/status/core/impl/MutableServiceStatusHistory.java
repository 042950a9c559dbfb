/*
 * Builder view of one service's status history: identity setters, start and total counts, and
 * addToChecks, called once for each Check to include.
 */
package net.telvito.status.core.impl;

import net.telvito.status.api.Check;
import net.telvito.status.api.ServiceStatusHistory;

interface MutableServiceStatusHistory extends ServiceStatusHistory {

	MutableServiceStatusHistory setServiceId(String serviceId);

	MutableServiceStatusHistory setEndpoint(String endpoint);

	MutableServiceStatusHistory addToChecks(Check check);

	MutableServiceStatusHistory setStart(int start);

	MutableServiceStatusHistory setTotal(int total);

}
