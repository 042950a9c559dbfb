/*
 * Read-only collection that exposes its ServiceStatusDto entries as an array.
 */
package net.telvito.status.dao;

public interface ServicesStatusDto {

	ServiceStatusDto[] getItems();
}
