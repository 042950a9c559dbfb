/*
 * Every operation takes a correlation id first and may throw ServiceException, and each carries a
 * Permissions annotation naming what a caller needs.
 */
package net.telvito.status.api;

import net.telvito.commons3.api.exception.ServiceException;

/**
 * Provide services to get back the current status of each defined Service.
 */
public interface StatusService {

	/**
	 * Reads across all services need QUERY_ALL_STATUS, while single-service reads need
	 * GET_ANY_STATUS.
	 */
	@Permissions(Permission.QUERY_ALL_STATUS)
	ServicesStatus getServicesLiveStatus( //
			String correlationId //
	) throws ServiceException;

	@Permissions(Permission.GET_ANY_STATUS)
	ServiceStatus getServiceLiveStatus( //
			String correlationId, //
			String serviceId //
	) throws ServiceException;

	/**
	 * Takes a caller-built InlineService alongside the service id, under the same permission as
	 * other single-service reads.
	 */
	@Permissions(Permission.GET_ANY_STATUS)
	ServiceStatus getInlineServiceLiveStatus( //
			String correlationId, //
			String serviceId, //
			InlineService inlineService //
	) throws ServiceException;

	@Permissions(Permission.QUERY_ALL_STATUS)
	public ServicesStatusHistory getServicesStatusHistory( //
			String correlationId //
	) throws ServiceException;

	@Permissions(Permission.GET_ANY_STATUS)
	public ServiceStatusHistory getServiceStatusHistory( //
			String correlationId, //
			String serviceId //
	) throws ServiceException;

	/**
	 * This is the only operation open to any user.
	 */
	@Permissions(Permission.ANY)
	public StatusConfig getStatusConfig( //
			String correlationId //
	) throws ServiceException;

}
