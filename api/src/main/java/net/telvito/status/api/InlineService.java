/*
 * Describes an ad-hoc service to check by endpoint, with an optional timeout and expected status
 * code; setters return the instance so calls chain.
 */
package net.telvito.status.api;

import javax.annotation.Nullable;

public interface InlineService {

	String getEndpoint();

	@Nullable
	Long getTimeOutMs();

	@Nullable
	Expect getExpect();

	InlineService setEndpoint(String endpoint);

	InlineService setTimeOutMs(@Nullable Long timeOutMs);

	InlineService setExpect(@Nullable Expect expect);

	public interface Expect extends StatusConfig.Expect {

		Expect setStatusCode(@Nullable Integer statusCode);
	}
}
