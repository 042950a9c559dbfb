/*
 * Write side of ServiceStatusHistoryDto: sets the service id and endpoint, adds checks one at a
 * time, and records start and total as ints.
 */
package net.telvito.status.dao.impl;

import net.telvito.status.dao.CheckDto;
import net.telvito.status.dao.ServiceStatusHistoryDto;

public interface MutableServiceStatusHistoryDto extends
		ServiceStatusHistoryDto {

	MutableServiceStatusHistoryDto setServiceId(String serviceId);

	MutableServiceStatusHistoryDto setEndpoint(String endpoint);

	MutableServiceStatusHistoryDto addToChecks(CheckDto checkDto);

	MutableServiceStatusHistoryDto setStart(int start);

	MutableServiceStatusHistoryDto setTotal(int total);
}
