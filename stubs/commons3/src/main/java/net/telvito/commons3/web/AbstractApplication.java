// Stand-in for the maker's commons3 library, which cannot be had: the base of the Spring Boot applications: picks the DAO
// class of the mode, and serves the bean "rds" that the DAOs on a database read.
package net.telvito.commons3.web;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;

import com.zaxxer.hikari.HikariDataSource;

public abstract class AbstractApplication {

	@Nullable
	private static Rds rds;

	/**
	 * The database of the RDS mode: its DataSource, and the table names that the DAOs read as
	 * tableNames.&lt;name&gt;.
	 */
	public static final class Rds {

		public final DataSource dataSource;

		public final Map<String, String> tableNames = new HashMap<>();

		public Rds(final String jdbcUrl) {

			final HikariDataSource hikari = new HikariDataSource();
			hikari.setJdbcUrl(checkNotNull(jdbcUrl, "jdbcUrl"));
			this.dataSource = hikari;
		}
	}

	protected static Class<?> dao(final Class<?> type, final boolean inMemory, final Class<?> inMemoryClass,
			@Nullable final Rds rds, final Class<?> rdsClass) {

		if (inMemory) {
			return inMemoryClass;
		}
		AbstractApplication.rds = checkNotNull(rds, "rds");
		return rdsClass;
	}

	@Bean
	@Nullable
	public Rds rds() {

		return rds;
	}
}
