/*
 * Boots the whole application once per class through Application.main on a free port, then calls
 * it with java.net.http and reads answers through JSON pointers. start writes a config whose only
 * service is the program's own /healthcheck, so live checks pass once the server answers.
 * Subclasses change only the command-line arguments given to start.
 */
package net.telvito.status.web;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Starts the program in memory as the README does (ApplicationInRDSTest: on MariaDB), with a config whose service is the program's
 * own /healthcheck, and calls it over HTTP.
 */
public class ApplicationTest {

	private static int port;

	@BeforeClass
	public static void start() throws Exception {

		start("--unsecure");
	}

	protected static void start(final String... args) throws Exception {

		// Binding port 0 and closing the socket finds a port that was free a moment ago. The
		// application binds it afterwards, so another process could take it in between.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// One service, "self", with a 5000 ms timeout, expecting 200 from this same server.
		final File config = new File("target", "application_status.yml");
		FileUtils.writeStringToFile(config, "services:\n- id: self\n  endpoint: GET http://localhost:" + port
				+ "/healthcheck\n  timeOutMs: 5000\n  expect:\n    statusCode: 200\n", "UTF-8");

		// Both properties must be set before main, because the application reads them while it
		// starts.
		System.setProperty("configFile", config.getPath());
		System.setProperty("server.port", String.valueOf(port));

		Application.main(args);
	}

	private static JsonNode get(final String path, final int expectedStatus) throws Exception {

		return call(HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)), path, expectedStatus);
	}

	private static JsonNode call(final HttpRequest.Builder request, final String path, final int expectedStatus)
			throws Exception {

		final var response = HttpClient.newHttpClient().send(request.build(), BodyHandlers.ofString());

		// The path serves as the assertion message, so a failure names the call.
		assertEquals(path, expectedStatus, response.statusCode());

		return new ObjectMapper().readTree(response.body());
	}

	@Test
	public void testHealthCheck() throws Exception {

		assertEquals("avc-service-status", get("/healthcheck", 200).at("/componentName").asText());
	}

	@Test
	public void testLiveStatusThenHistory() throws Exception {

		final JsonNode live = get("/api/v1/status/live", 200);

		assertEquals("self", live.at("/items/0/serviceId").asText());
		assertEquals("SUCCESS", live.at("/items/0/check/status").asText());
		// The live answer must carry checkEndedAt.
		assertEquals(false, live.at("/checkEndedAt").isMissingNode());

		// The test expects this call to run a newer check of self. Histories list newest first, so
		// this check is at index 0 and the one from /live at index 1.
		final String checkId = get("/api/v1/status/live/self", 200).at("/check/id").asText();

		// The all-services history (its first item) and the per-service history must agree.
		for (final JsonNode history : new JsonNode[] { get("/api/v1/status/history", 200).at("/items/0"),
				get("/api/v1/status/history/self", 200) }) {

			assertEquals(checkId, history.at("/checks/0/id").asText());
			assertEquals(live.at("/items/0/check/id").asText(), history.at("/checks/1/id").asText());
		}
	}

	@Test
	public void testInlineServiceCheck() throws Exception {

		final String path = "/api/v1/status/live/inline";

		// The inline service targets a path with nothing behind it and expects 404, so the check
		// counts as SUCCESS with statusCode 404.
		final JsonNode status = call(HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
				.header("Content-Type", "application/json").POST(BodyPublishers.ofString(
						"{\"endpoint\":\"GET http://localhost:" + port + "/nothing\",\"expect\":{\"statusCode\":404}}")),
				path, 200);

		assertEquals("SUCCESS", status.at("/check/status").asText());
		assertEquals("404", status.at("/check/statusCode").asText());
	}

	@Test
	public void testUnknownServiceAnswersThroughTheErrorController() throws Exception {

		// The IllegalArgumentException reaches /error with status 500. The message is
		// ExceptionUtils' root-cause form, "SimpleClassName: message".
		assertEquals("IllegalArgumentException: Unknown serviceId: nope",
				get("/api/v1/status/live/nope", 500).at("/message").asText());
	}
}
