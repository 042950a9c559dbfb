/*
 * Read-only view of one service endpoint paired with a CheckDto.
 */
package net.telvito.status.dao;

public interface ServiceStatusDto {

	String getServiceId();

	String getEndpoint();

	CheckDto getCheck();
}
