/*
 * Read-only collection that exposes its ServiceStatusHistoryDto entries as an array.
 */
package net.telvito.status.dao;

public interface ServicesStatusHistoryDto {

	ServiceStatusHistoryDto[] getItems();
}
