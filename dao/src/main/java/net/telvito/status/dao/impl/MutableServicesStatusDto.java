/*
 * Write side of ServicesStatusDto: entries are added one at a time, not set as an array.
 */
package net.telvito.status.dao.impl;

import net.telvito.status.dao.ServiceStatusDto;
import net.telvito.status.dao.ServicesStatusDto;

public interface MutableServicesStatusDto extends ServicesStatusDto {

	MutableServicesStatusDto addToItems(ServiceStatusDto serviceStatusDto);
}
