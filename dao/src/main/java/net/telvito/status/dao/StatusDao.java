package net.telvito.status.dao;

import java.io.IOException;
import java.sql.SQLException;

import javax.annotation.Nullable;

public interface StatusDao {

	/**
	 * Varargs, so it may also be called with no endpoints at all.
	 */
	ServicesStatusHistoryDto getServicesCachedStatus(
			EndpointDto... endpointDtos) throws SQLException, IOException;

	String initCheck(String serviceId, String endpoint) throws SQLException,
			IOException;

	/**
	 * Only checkId is marked nullable: an error met before initCheck returned is tied to no check.
	 */
	void addCheckError(String serviceId, String endpoint,
			@Nullable String checkId, String errorMessage)
			throws SQLException, IOException;

	void endCheck(String checkId, int elapsedMs, int statusCode)
			throws SQLException, IOException;

	CheckDto getCheck(String checkId) throws SQLException, IOException;
}
