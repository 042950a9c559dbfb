/*
 * Read-write pair of service id and endpoint string, with setters returning EndpointDto.
 */
package net.telvito.status.dao;

public interface EndpointDto {

	String getServiceId();

	String getEndpoint();

	EndpointDto setServiceId(String serviceId);

	EndpointDto setEndpoint(String endpoint);
}
