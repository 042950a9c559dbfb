/*
 * One service's endpoint and checks, with a start offset and a total count.
 */
package net.telvito.status.dao;

public interface ServiceStatusHistoryDto {

	String getServiceId();

	String getEndpoint();

	/**
	 * Newest first.
	 */
	CheckDto[] getChecks();

	int getStart();

	int getTotal();
}
