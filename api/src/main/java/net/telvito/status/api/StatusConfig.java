package net.telvito.status.api;

import javax.annotation.Nullable;

/**
 * The services to check, as the YAML config file lists them.
 */
public interface StatusConfig {

	ServiceConfig[] getServices();

	public interface ServiceConfig {

		String getId();

		/**
		 * "GET " followed by an http:// or https:// URL.
		 */
		String getEndpoint();

		/**
		 * Required: the live checks take it as an int.
		 */
		Integer getTimeOutMs();

		Expect getExpect();
	}

	public interface Expect {

		/**
		 * The status code the endpoint must answer; null accepts any.
		 */
		@Nullable
		Integer getStatusCode();
	}
}
