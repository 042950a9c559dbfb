// Stand-in for the maker's commons3 library, which cannot be had: API test cases, read from a JSON array on the classpath.
package net.telvito.commons3.api.tests;

import static java.util.stream.Collectors.toList;

import com.google.common.io.Resources;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class TestsSpec {

	private TestsSpec() {
	}

	/**
	 * One request and its expected answer. path and body may name system properties as ${name}.
	 */
	public static final class TestSpec {

		public String name;
		public String method;
		public String path;
		@Nullable
		public JsonNode body;
		public int status;
		// JSON pointer into the answer -> expected text
		public Map<String, String> expect = Map.of();

		@Override
		public String toString() {

			return name;
		}
	}

	/**
	 * The parameters of a JUnit Parameterized test: one TestSpec each.
	 */
	public static List<Object[]> load(final String resource) throws IOException {

		return Arrays.stream(new ObjectMapper().readValue(Resources.getResource(resource), TestSpec[].class))
				.map(spec -> new Object[] { spec }).collect(toList());
	}
}
