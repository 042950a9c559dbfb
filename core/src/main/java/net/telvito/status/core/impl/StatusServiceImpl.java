/*
 * Probes HTTP endpoints listed in a YAML config file and returns either live results or stored
 * history per service. A live check runs in a CheckThread. It asks the StatusDao to open a check
 * record, issues the GET, and ends the record with elapsed time and status code. It records an
 * error if the request fails or the code differs from the expected one. Callers then read the
 * stored record back by its checkId and convert the DTO into API objects. The config is loaded
 * once in the constructor and shared by every call.
 */
package net.telvito.status.core.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Iterables.toArray;
import static net.telvito.commons3.core.DateTimeHolderImpl.toDateTimeHolder;
import static net.telvito.commons3.core.DateTimeHolderImpl.toDateTimeHolderOrNull;
import static net.telvito.commons3.databeans.DataBeans.instantiate;
import static org.apache.commons.lang3.StringUtils.substringAfter;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.annotation.Nullable;

import net.telvito.commons3.api.exception.ServiceException;
import net.telvito.commons3.api.exception.UnexpectedException;
import net.telvito.commons3.core.Permissions;
import net.telvito.commons3.core.impl.AbstractServiceImpl;
import net.telvito.commons3.utils.Clock;
import net.telvito.commons3.utils.EnvUtils;
import net.telvito.commons3.utils.LogFactory;
import net.telvito.status.api.Check;
import net.telvito.status.api.InlineService;
import net.telvito.status.api.ServiceStatus;
import net.telvito.status.api.ServiceStatusHistory;
import net.telvito.status.api.ServicesStatus;
import net.telvito.status.api.ServicesStatusHistory;
import net.telvito.status.api.StatusConfig;
import net.telvito.status.api.StatusConfig.Expect;
import net.telvito.status.api.StatusConfig.ServiceConfig;
import net.telvito.status.api.StatusService;
import net.telvito.status.api.TriggerType;
import net.telvito.status.dao.CheckDto;
import net.telvito.status.dao.EndpointDto;
import net.telvito.status.dao.ServiceStatusHistoryDto;
import net.telvito.status.dao.ServicesStatusHistoryDto;
import net.telvito.status.dao.StatusDao;
import net.telvito.status.query.CheckStatus;

import org.apache.commons.logging.Log;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public final class StatusServiceImpl extends AbstractServiceImpl implements StatusService {

	private static final Log logger = LogFactory.getLog(StatusServiceImpl.class);

	private final StatusDao statusDao;
	/**
	 * Loaded once at construction and returned as is by getStatusConfig; every lookup by service
	 * id searches its service list.
	 */
	private final StatusConfig config;

	@Autowired
	public StatusServiceImpl(final Permissions permissions, final Clock clock, final StatusDao statusDao)
			throws IOException {

		super(permissions, clock);

		this.statusDao = checkNotNull(statusDao, "statusDao");

		// The path comes from the configFile environment property, with a fixed default; a missing
		// file or a directory fails construction with a FileNotFoundException naming the canonical
		// path.
		final String configFilePath = EnvUtils.getEnvProperty("configFile", "/etc/telvito/service-status.yml");

		final File configFile = new File(configFilePath);

		if (!configFile.isFile()) {
			throw new FileNotFoundException("configFile should exist: " + configFile.getCanonicalPath());
		}

		this.config = ConfigLoader.loadConfig(configFile);
	}

	@Override
	public StatusConfig getStatusConfig(final String correlationId) throws ServiceException {

		checkNotNull(correlationId, "correlationId");

		return config;
	}

	@Override
	public ServicesStatus getServicesLiveStatus(final String correlationId) throws ServiceException {

		checkNotNull(correlationId, "correlationId");

		// The trigger type is always UNKNOWN here. The start time is taken before any thread is
		// created, and the end time after every stored check has been read back.
		final MutableServicesStatus servicesStatus = instantiate(MutableServicesStatus.class) //
				.setCheckStartedAt(toDateTimeHolder(clock.now())) //
				.setTriggerType(TriggerType.UNKNOWN);

		final List<CheckThread> threads = Lists.newArrayList();

		for (final ServiceConfig service : this.config.getServices()) {

			threads.add(new CheckThread(correlationId, // correlationId
					service.getId(), // serviceId
					service.getEndpoint(), // endpoint
					service.getTimeOutMs(), // timeOutMs (Integer)
					service.getExpect()));
		}

		// All threads are started before any is joined, so the endpoints are probed concurrently
		// and the wait lasts about as long as the slowest check, not the sum of all of them.
		threads.stream().forEach(thread -> thread.start());

		threads.stream().forEach(thread -> {
			try {
				thread.join();
			} catch (final InterruptedException e) {
				// If the wait is interrupted, an error is recorded against that thread's check,
				// whose id may still be null if the thread had not opened one yet.
				try {
					addCheckError(thread.serviceId, thread.endpoint, thread.checkId, e);
				} catch (final ServiceException e2) {
					throw new RuntimeException(e2);
				}
			}
		});

		for (final CheckThread thread : threads) {

			final String checkId = thread.checkId;

			// A thread whose initCheck failed never got a checkId, and its error was stored
			// without one, so that service is left out of the returned items; the remaining items
			// follow config order.
			if (checkId == null) {
				continue;
			}

			final CheckDto check = wrap(() -> {

				return statusDao.getCheck(checkId);
			});

			servicesStatus.addToItems(instantiate(MutableServiceStatus.class) //
					.setServiceId(thread.serviceId) //
					.setEndpoint(thread.endpoint) //
					.setCheck(dto2Check(check)));
		}

		servicesStatus.setCheckEndedAt(toDateTimeHolder(clock.now()));

		return servicesStatus;
	}

	/**
	 * Linear search that returns the first service whose id equals serviceId; an unknown id is
	 * treated as a caller error.
	 */
	private ServiceConfig extractServiceConfig(final String serviceId) {

		for (final ServiceConfig serviceConfig : config.getServices()) {

			if (serviceId.contentEquals(serviceConfig.getId())) {

				return serviceConfig;
			}
		}

		throw new IllegalArgumentException("Unknown serviceId: " + serviceId);
	}

	@Override
	public ServiceStatus getServiceLiveStatus(final String correlationId, final String serviceId)
			throws ServiceException {

		checkNotNull(correlationId, "correlationId");
		checkNotNull(serviceId, "serviceId");

		final ServiceConfig serviceConfig = extractServiceConfig(serviceId);

		final CheckThread thread = new CheckThread(correlationId, serviceId, serviceConfig.getEndpoint(),
				serviceConfig.getTimeOutMs(), serviceConfig.getExpect());

		// run() is called directly rather than start(), so the check executes synchronously on the
		// calling thread and checkId is final once it returns.
		thread.run();

		final String checkId = thread.checkId;

		// checkId stays null only when initCheck itself failed, and that error has already been
		// recorded.
		if (checkId == null) {
			throw new UnexpectedException("Could not acquire checkId");
		}

		final CheckDto check = wrap(() -> {

			return statusDao.getCheck(checkId);
		});

		return instantiate(MutableServiceStatus.class) //
				.setServiceId(thread.serviceId) //
				.setEndpoint(thread.endpoint) //
				.setCheck(dto2Check(check));
	}

	@Override
	public ServicesStatusHistory getServicesStatusHistory(final String correlationId) throws ServiceException {

		checkNotNull(correlationId, "correlationId");

		// One EndpointDto is built per configured service, in config order, so the DAO looks up
		// cached history for exactly the configured endpoints.
		final List<EndpointDto> endpoints = Lists.newArrayList();

		for (final StatusConfig.ServiceConfig serviceConfig : config.getServices()) {

			endpoints.add(instantiate(EndpointDto.class) //
					.setServiceId(serviceConfig.getId()) //
					.setEndpoint(serviceConfig.getEndpoint()));
		}

		final ServicesStatusHistoryDto servicesStatusHistoryDto = wrap(() -> {

			return statusDao.getServicesCachedStatus(toArray(endpoints, EndpointDto.class));
		});

		final MutableServicesStatusHistory history = instantiate(MutableServicesStatusHistory.class);

		for (final ServiceStatusHistoryDto serviceStatusHistoryDto : servicesStatusHistoryDto.getItems()) {

			history.addToItems(dto2ServiceStatusHistory(serviceStatusHistoryDto));
		}

		return history;
	}

	/**
	 * Copies the identity fields and the paging counts (start, total), then converts each stored
	 * check in the order the DAO returns them.
	 */
	private static ServiceStatusHistory dto2ServiceStatusHistory(
			final ServiceStatusHistoryDto serviceStatusHistoryDto) {

		final MutableServiceStatusHistory history = instantiate(MutableServiceStatusHistory.class) //
				.setServiceId(serviceStatusHistoryDto.getServiceId()) //
				.setEndpoint(serviceStatusHistoryDto.getEndpoint()) //
				.setStart(serviceStatusHistoryDto.getStart()) //
				.setTotal(serviceStatusHistoryDto.getTotal());

		for (final CheckDto checkDto : serviceStatusHistoryDto.getChecks()) {

			history.addToChecks(dto2Check(checkDto));
		}

		return history;
	}

	/**
	 * success is derived solely from the status: true only for CheckStatus.SUCCESS and false for
	 * any other value. The trigger type is fixed to UNKNOWN, and the end time may be null for a
	 * check that never ended.
	 */
	private static Check dto2Check(final CheckDto checkDto) {

		final CheckStatus status = checkDto.getStatus();

		final boolean success = status == CheckStatus.SUCCESS;

		return instantiate(MutableCheck.class) //
				.setId(checkDto.getId()) //
				.setStartedAt(toDateTimeHolder(checkDto.getStartedAt())) //
				.setEndedAt(toDateTimeHolderOrNull(checkDto.getEndedAt())) //
				.setElapsedMs(checkDto.getElapsedMs()) //
				.setTriggerType(TriggerType.UNKNOWN) //
				.setStatus(status) //
				.setSuccess(success) //
				.setErrorMessage(checkDto.getErrorMessage()) //
				.setStatusCode(checkDto.getStatusCode());
	}

	@Override
	public ServiceStatusHistory getServiceStatusHistory(final String correlationId, final String serviceId)
			throws ServiceException {

		checkNotNull(correlationId, "correlationId");
		checkNotNull(serviceId, "serviceId");

		final ServiceConfig serviceConfig = extractServiceConfig(serviceId);

		final ServicesStatusHistoryDto servicesStatusHistoryDto = wrap(() -> {

			return statusDao.getServicesCachedStatus(instantiate(EndpointDto.class) //
					.setServiceId(serviceId) //
					.setEndpoint(serviceConfig.getEndpoint()));
		});

		// Only one endpoint is requested, so the first item is this service's history.
		return dto2ServiceStatusHistory(servicesStatusHistoryDto.getItems()[0]);
	}

	/**
	 * Runs one probe of one endpoint and records its outcome through the StatusDao. It is used
	 * both as a real thread for the all-services check and through a direct run() call for single
	 * and inline services; in both cases callers read checkId afterwards.
	 */
	private final class CheckThread extends Thread {

		private final String correlationId;

		private final String serviceId;
		private final String endpoint;
		private final int timeOutMs;
		private final Expect expect;

		// set once initCheck() has succeeded; errors can then be attached to it
		@Nullable
		private String checkId;

		public CheckThread(final String correlationId, final String serviceId, final String endpoint,
				final int timeOutMs, final Expect expect) {

			this.correlationId = checkNotNull(correlationId, "correlationId");
			this.serviceId = checkNotNull(serviceId, "serviceId");
			this.endpoint = checkNotNull(endpoint, "endpoint");
			// A value of zero or less leaves the connection's own timeouts untouched, as
			// doCheckEndpoint shows.
			this.timeOutMs = timeOutMs;
			this.expect = checkNotNull(expect, "expect");
		}

		@Override
		public void run() {

			// Set at the start of run() so the correlation id is in place on whichever thread
			// executes the check, whether it was started or run inline.
			LogFactory.setCorrelationId(correlationId);

			final CheckResult result;

			try {

				// Assigned before the request is made, so a failing request can still attach its
				// error to the opened check.
				checkId = initCheck(serviceId, endpoint);

				result = doCheckEndpoint(endpoint, timeOutMs);

			} catch (final ServiceException e) {

				try {
					addCheckError(serviceId, endpoint, checkId, e);
				} catch (final ServiceException e2) {
					throw new RuntimeException(e2);
				}

				return;

			} catch (IOException | RuntimeException | Error e) {

				try {
					addCheckError(serviceId, endpoint, checkId, e);
				} catch (final ServiceException e2) {
					throw new RuntimeException(e2);
				}

				return;
			}

			try {

				// The check is ended with its measured time and code before the expectation is
				// tested, so a mismatch adds an error to a check that has already ended.
				endCheck(checkId, result);

				// With no expected code, any response counts as passing. For example, an expected
				// 200 and an actual 503 stores "Expected statusCode: 200, but was: 503".
				if (expect.getStatusCode() == null) {
					return;
				}

				final int expectedStatusCode = expect.getStatusCode();
				if (expectedStatusCode == result.statusCode) {
					return;
				}

				addCheckError(serviceId, endpoint, checkId,
						"Expected statusCode: " + expectedStatusCode + ", but was: " + result.statusCode);

			} catch (final ServiceException e) {
				// Storage failures after the request escape run() as unchecked exceptions.
				throw new RuntimeException(e);
			}
		}
	}

	private static CheckResult doCheckEndpoint(final String endpoint, final int timeOutMs) throws IOException {

		checkArgument(endpoint.startsWith("GET "), //
				"Endpoint should start with \"GET \", but was: %s", endpoint);

		final String url = substringAfter(endpoint, "GET").trim();

		checkArgument(url.startsWith("https://") || url.startsWith("http://"), //
				"URL should start with \"https://\" or \"http://\", but was: %s", endpoint);

		// Timing starts before the connection is opened, so elapsedMs covers connecting as well as
		// waiting for the response status.
		final long startMs = System.currentTimeMillis();

		final HttpURLConnection cxn = (HttpURLConnection) new URL(url).openConnection();

		if (timeOutMs > 0) {
			cxn.setConnectTimeout(timeOutMs);
			cxn.setReadTimeout(timeOutMs);
		}

		final int statusCode;
		final long elapsedMs;

		try {
			// getResponseCode performs the request, and the finally block disconnects whether it
			// returns or throws.
			statusCode = cxn.getResponseCode();

			elapsedMs = System.currentTimeMillis() - startMs;

		} finally {
			cxn.disconnect();
		}

		// Narrowing to int keeps the value exact for any duration below about 24 days (2^31 ms).
		return new CheckResult((int) elapsedMs, statusCode);
	}

	private static class CheckResult {

		public final int elapsedMs;
		public final int statusCode;

		public CheckResult(final int elapsedMs, final int statusCode) {

			this.elapsedMs = elapsedMs;
			this.statusCode = statusCode;
		}
	}

	private String initCheck(final String serviceId, final String endpoint) throws ServiceException {

		return wrap(() -> {

			return statusDao.initCheck(serviceId, endpoint);
		});
	}

	/**
	 * Logs the full stack trace but stores only the throwable's message; checkId may be null when
	 * no check record was opened.
	 */
	private void addCheckError(final String serviceId, final String endpoint, @Nullable final String checkId,
			final Throwable error) throws ServiceException {

		logger.warn("addCheckError(): " + endpoint, error);

		wrap(() -> {

			statusDao.addCheckError(serviceId, endpoint, checkId, error.getMessage());
		});
	}

	/**
	 * Used for a status-code mismatch, where there is only a message and no throwable.
	 */
	private void addCheckError(final String serviceId, final String endpoint, @Nullable final String checkId,
			final String errorMessage) throws ServiceException {

		logger.warn("addCheckError(): " + endpoint + ": " + errorMessage);

		wrap(() -> {

			statusDao.addCheckError(serviceId, endpoint, checkId, errorMessage);
		});
	}

	private void endCheck(final String checkId, final CheckResult result) throws ServiceException {

		wrap(() -> {

			statusDao.endCheck(checkId, result.elapsedMs, result.statusCode);
		});
	}

	@Override
	public ServiceStatus getInlineServiceLiveStatus(final String correlationId, final String serviceId,
			final InlineService inlineService) throws ServiceException {

		checkNotNull(correlationId, "correlationId");
		checkNotNull(serviceId, "serviceId");
		checkNotNull(inlineService, "inlineService");

		// Without an explicit expectation an inline service must answer HTTP 200, and without a
		// timeout it gets 60000 ms.
		final InlineService.Expect expect = inlineService.getExpect() != null //
				? inlineService.getExpect()
				: instantiate(InlineService.Expect.class) //
						.setStatusCode(HttpURLConnection.HTTP_OK);

		final CheckThread thread = new CheckThread(correlationId, serviceId, inlineService.getEndpoint(),
				inlineService.getTimeOutMs() != null //
						? inlineService.getTimeOutMs().intValue()
						: 60_000,
				expect);

		// Runs synchronously on the calling thread, as in getServiceLiveStatus, so checkId is
		// readable right after.
		thread.run();

		final String checkId = thread.checkId;

		if (checkId == null) {
			throw new UnexpectedException("Could not acquire checkId");
		}

		final CheckDto check = wrap(() -> {

			return statusDao.getCheck(checkId);
		});

		return instantiate(MutableServiceStatus.class) //
				.setServiceId(thread.serviceId) //
				.setEndpoint(thread.endpoint) //
				.setCheck(dto2Check(check));
	}
}
