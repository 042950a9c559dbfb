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
	 * Only errorMessage is marked nullable; status and stackTrace are not.
	 */
	void addCheckError(String checkId, String status,
			@Nullable String errorMessage, String stackTrace)
			throws SQLException, IOException;

	void endCheck(String checkId, int elapsedMs, int statusCode)
			throws SQLException, IOException;

	CheckDto getCheck(String checkId) throws SQLException, IOException;
}
