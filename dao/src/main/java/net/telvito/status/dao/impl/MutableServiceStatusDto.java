/*
 * Write side of ServiceStatusDto: sets the service id, the endpoint and its single check, and each
 * setter returns MutableServiceStatusDto.
 */
package net.telvito.status.dao.impl;

import net.telvito.status.dao.CheckDto;
import net.telvito.status.dao.ServiceStatusDto;

public interface MutableServiceStatusDto extends ServiceStatusDto {

	MutableServiceStatusDto setServiceId(String serviceId);

	MutableServiceStatusDto setEndpoint(String endpoint);

	MutableServiceStatusDto setCheck(CheckDto checkDto);
}
