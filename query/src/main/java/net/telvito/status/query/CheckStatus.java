/*
 * Defines three fixed constants, whose ordinals run 0 for RUNNING through 2 for ERROR.
 */
package net.telvito.status.query;

public enum CheckStatus {

	RUNNING, SUCCESS, ERROR;
}
