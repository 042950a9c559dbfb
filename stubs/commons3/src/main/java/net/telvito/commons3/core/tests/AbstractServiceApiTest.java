// Stand-in for the maker's commons3 library, which cannot be had: runs one TestSpec against a controller over HTTP (MockMvc).
// The controller is built from the injected beans; Clock and SessionPropagator have defaults. An
// error that escapes the controller answers 500, as the servlet container does.
package net.telvito.commons3.core.tests;

import static com.google.common.base.Preconditions.checkNotNull;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.telvito.commons3.api.tests.TestsSpec.TestSpec;
import net.telvito.commons3.client.DataBeanDeserializer;
import net.telvito.commons3.client.SessionPropagator;
import net.telvito.commons3.utils.Clock;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.SystemPropertyUtils;
import org.springframework.web.util.NestedServletException;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.MissingNode;

public abstract class AbstractServiceApiTest<D> {

	// request bodies of interface types are read as data beans
	private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new SimpleModule() {

		private static final long serialVersionUID = 1L;

		@Override
		public void setupModule(final SetupContext context) {

			context.addDeserializers(new Deserializers.Base() {

				@Override
				public JsonDeserializer<?> findBeanDeserializer(final JavaType type,
						final DeserializationConfig config, final BeanDescription description) {

					return type.isInterface() ? DataBeanDeserializer.createDeserializer(type.getRawClass()) : null;
				}
			});
		}
	});

	private final TestSpec spec;
	private final String apiName;
	private final Class<?> controllerClass;
	private final Map<Class<?>, Object> beans = new HashMap<>();

	protected AbstractServiceApiTest(final TestSpec spec, final String apiName, final Class<?> controllerClass) {

		this.spec = checkNotNull(spec, "spec");
		this.apiName = checkNotNull(apiName, "apiName");
		this.controllerClass = checkNotNull(controllerClass, "controllerClass");
	}

	protected abstract D getBeans(Clock clock) throws Exception;

	protected final <T> void inject(final Class<T> type, final T bean) {

		beans.put(type, checkNotNull(bean, "bean"));
	}

	@Test
	public final void testApi() throws Exception {

		beans.putIfAbsent(Clock.class, CoreTestUtils.defaultClock());
		beans.putIfAbsent(SessionPropagator.class, new SessionPropagator());

		final Constructor<?> constructor = controllerClass.getConstructors()[0];

		final MockMvc mvc = MockMvcBuilders
				.standaloneSetup(constructor
						.newInstance(Arrays.stream(constructor.getParameterTypes()).map(beans::get).toArray()))
				.setMessageConverters(new MappingJackson2HttpMessageConverter(MAPPER)).build();

		final MockHttpServletRequestBuilder request = MockMvcRequestBuilders
				.request(HttpMethod.valueOf(spec.method), SystemPropertyUtils.resolvePlaceholders(spec.path));

		if (spec.body != null) {
			request.contentType(MediaType.APPLICATION_JSON)
					.content(SystemPropertyUtils.resolvePlaceholders(spec.body.toString()));
		}

		int status;
		JsonNode answer;

		try {
			final MockHttpServletResponse response = mvc.perform(request).andReturn().getResponse();
			status = response.getStatus();
			answer = MAPPER.readTree(response.getContentAsString());
		} catch (final NestedServletException e) {
			status = 500;
			answer = MissingNode.getInstance();
		}

		final String message = apiName + ": " + spec.name;

		assertEquals(message, spec.status, status);

		for (final Map.Entry<String, String> expected : spec.expect.entrySet()) {
			assertEquals(message + ": " + expected.getKey(), expected.getValue(),
					answer.at(expected.getKey()).asText());
		}
	}
}
