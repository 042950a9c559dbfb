/*
 * One service's id, endpoint and check result from a live-status query.
 */
package net.telvito.status.api;

public interface ServiceStatus {

	String getServiceId();

	String getEndpoint();

	Check getCheck();
}
