/*
 * Boots the status web service. main parses the command-line arguments with JCommander, records
 * the secure flag, loads configuration and creates database tables when an RDS section is
 * configured. It then starts Spring with an explicit list of bean classes and prints the resulting
 * beans. The static secure flag set here is read later through isSecure by the error controller.
 * Two bean methods add a CORS mapping and a custom Jackson deserializer for InlineService request
 * bodies.
 */
package net.telvito.status.web;

import com.beust.jcommander.JCommander;

import net.telvito.commons3.client.DataBeanDeserializer;
import net.telvito.commons3.client.SessionPropagator;
import net.telvito.commons3.core.impl.PermissionsImpl;
import net.telvito.commons3.dao.CorrelationDao;
import net.telvito.commons3.dao.DbTablesUtils;
import net.telvito.commons3.dao.impl.CorrelationDaoInMemory;
import net.telvito.commons3.notifier.impl.ErrorNotifierInMemory;
import net.telvito.commons3.utils.ClockImpl;
import net.telvito.commons3.web.AbstractApplication;
import net.telvito.commons3.web.AbstractConfig;
import net.telvito.commons3.web.ApplicationUtils;
import net.telvito.status.api.InlineService;
import net.telvito.status.core.impl.CorrelationServiceImpl;
import net.telvito.status.core.impl.StatusServiceImpl;
import net.telvito.status.dao.StatusDao;
import net.telvito.status.dao.impl.CorrelationDaoInRDS;
import net.telvito.status.dao.impl.DbTables;
import net.telvito.status.dao.impl.StatusDaoInMemory;
import net.telvito.status.dao.impl.StatusDaoInRDS;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@EnableAutoConfiguration(exclude = { DataSourceAutoConfiguration.class })
@SpringBootApplication
public class Application extends AbstractApplication {

	public static final String NAME = "avc-service-status";

	public static final String API = "/api/v1";

	// Derived by cutting the package name at its last ".web", so "net.telvito.status.web" gives
	// "net.telvito.status".
	public static final String PACKAGE_PREFIX = StringUtils.substringBeforeLast(
			Application.class.getPackage().getName(), ".web");

	// Defaults to true and is overwritten once in main before the context starts; being static,
	// ApplicationErrorController reads it through isSecure without holding a bean reference.
	private static boolean secure = true;

	// Adds nothing to AbstractConfig; load is the only way to build one because the constructor is
	// private.
	private static final class Config extends AbstractConfig {

		private Config(final ApplicationArgs args) {
			super(args);
		}

		static Config load(final ApplicationArgs args) {

			return new Config(args);
		}
	}

	public static void main(final String... args) throws Exception {

		final ApplicationArgs myargs = new ApplicationArgs();

		// Fills myargs from the raw arguments; the same raw array is also passed on to Spring
		// below.
		JCommander.newBuilder().addObject(myargs).build().parse(args);

		Application.secure = !myargs.unsecure;

		final Config config = Config.load(myargs);

		// Runs only when an RDS section is configured, and before SpringApplication.run, so the
		// tables exist before any bean starts.
		if (config.rds != null) {
			DbTablesUtils.createTables(config.rds.dataSource, config.rds.tableNames, DbTables.values());
		}

		// The array holds the primary sources of the context. Each dao call gets both the
		// in-memory and the RDS class together with config.inMemory and config.rds, and the class
		// it returns is the DAO implementation that is registered.
		final ApplicationContext context = SpringApplication.run(new Class[] { //
				Application.class,

				ClockImpl.class,

				CorrelationServiceImpl.class,
				ErrorNotifierInMemory.class,
				PermissionsImpl.class,
				SessionPropagator.class,
				StatusServiceImpl.class,

				dao(CorrelationDao.class, config.inMemory, CorrelationDaoInMemory.class,
						config.rds, CorrelationDaoInRDS.class),
				dao(StatusDao.class, config.inMemory, StatusDaoInMemory.class,
						config.rds, StatusDaoInRDS.class),

		}, args);

		ApplicationUtils.dumpBeans(context, System.out, new String[] {
				"net.telvito",
				"net.telvito.status" });
	}

	@Bean
	public WebMvcConfigurer corsConfigurer() {

		return new WebMvcConfigurerAdapter() {
			@Override
			public void addCorsMappings(final CorsRegistry registry) {
				// Applies to every path and allows only the five listed HTTP methods.
				registry.addMapping("/**").allowedMethods("HEAD", "GET",
						"POST", "PUT", "DELETE");
			}
		};
	}

	public static boolean isSecure() {

		// Prints the warning on every call while the flag is false, not just once at startup.
		if (!secure) {
			System.err.println("*** WARNING *** Application.secure = " + secure
					+ ", which means HTTP Cookies may be sent on non-SSL HTTP connections");
		}

		return secure;
	}

	public static boolean isHttpOnly() {

		return true;
	}

	// Registers DataBeanDeserializer for InlineService, the @RequestBody type of
	// StatusController's POST live-status handler, so those bodies are read through it instead of
	// Jackson's default bean mapping.
	@Bean
	public Jackson2ObjectMapperBuilderCustomizer addCustomDeserialization() {

		return new Jackson2ObjectMapperBuilderCustomizer() {

			@Override
			public void customize(
					final Jackson2ObjectMapperBuilder jackson2ObjectMapperBuilder) {

				// Adding a class to this array registers it the same way.
				for (final Class<?> clazz : new Class<?>[] { //
						InlineService.class, //
				}) {
					jackson2ObjectMapperBuilder.deserializerByType(clazz,
							DataBeanDeserializer.createDeserializer(clazz));
				}
			}
		};
	}
}
