/*
 * Write side of ServicesStatusHistoryDto: history entries are added one at a time rather than
 * supplied as an array.
 */
package net.telvito.status.dao.impl;

import net.telvito.status.dao.ServiceStatusHistoryDto;
import net.telvito.status.dao.ServicesStatusHistoryDto;

public interface MutableServicesStatusHistoryDto extends
		ServicesStatusHistoryDto {

	MutableServicesStatusHistoryDto addToItems(
			ServiceStatusHistoryDto serviceStatusHistoryDto);
}
