package net.telvito.status.api;

/**
 * The stored checks of one service, newest first; total counts all of them.
 */
public interface ServiceStatusHistory {

	String getServiceId();

	String getEndpoint();

	Check[] getChecks();

	int getStart();

	int getTotal();
}
