// Stand-in for the maker's commons3 library, which cannot be had: a Jackson deserializer that fills a DataBeans bean
// through its setters, nested interface-typed properties included.
package net.telvito.commons3.client;

import java.io.IOException;
import java.lang.reflect.Method;

import net.telvito.commons3.databeans.DataBeans;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

public final class DataBeanDeserializer {

	private DataBeanDeserializer() {
	}

	public static <T> JsonDeserializer<T> createDeserializer(final Class<T> type) {

		return new JsonDeserializer<T>() {

			@Override
			public T deserialize(final JsonParser parser, final DeserializationContext context) throws IOException {

				return fill(type, parser.readValueAsTree(), parser.getCodec());
			}
		};
	}

	private static <T> T fill(final Class<T> type, final JsonNode node, final ObjectCodec codec) throws IOException {

		final T bean = DataBeans.instantiate(type);

		for (final Method setter : type.getMethods()) {

			if (!setter.getName().startsWith("set")) {
				continue;
			}

			final JsonNode value = node.get(StringUtils.uncapitalize(setter.getName().substring(3)));

			if (value == null || value.isNull()) {
				continue;
			}

			final Class<?> valueType = setter.getParameterTypes()[0];

			try {
				setter.invoke(bean,
						valueType.isInterface() ? fill(valueType, value, codec) : codec.treeToValue(value, valueType));
			} catch (final ReflectiveOperationException e) {
				throw new IOException(e);
			}
		}
		return bean;
	}
}
