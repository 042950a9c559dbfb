/*
 * Wraps the per-service status histories returned for all services at once.
 */
package net.telvito.status.api;

public interface ServicesStatusHistory {

	ServiceStatusHistory[] getItems();
}
