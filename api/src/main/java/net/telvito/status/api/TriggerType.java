/*
 * How a check run was started, as reported by ServicesStatus.getTriggerType.
 */
package net.telvito.status.api;

public enum TriggerType {

	MANUAL, CRON, UNKNOWN;
}
