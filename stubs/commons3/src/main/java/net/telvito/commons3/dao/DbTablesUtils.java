// Stand-in for the maker's commons3 library, which cannot be had: builds the columns of DbTable constants, and creates the
// tables that are missing (MariaDB/MySQL DDL, keys beside the columns).
package net.telvito.commons3.dao;

import static com.google.common.base.Preconditions.checkNotNull;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import javax.annotation.Nullable;
import javax.sql.DataSource;

public final class DbTablesUtils {

	private DbTablesUtils() {
	}

	public static Column column(final String name) {

		return new Column(name);
	}

	/**
	 * Creates each missing table under the name that tableNames gives for its lower-cased constant
	 * name (that name itself when tableNames has none, which is then put in tableNames). Referenced
	 * tables must come first.
	 */
	public static void createTables(final DataSource dataSource, final Map<String, String> tableNames,
			final DbTable... tables) throws SQLException {

		try (Connection cxn = dataSource.getConnection(); Statement stmt = cxn.createStatement()) {

			for (final DbTable table : tables) {

				final String tableName = tableNames.computeIfAbsent(table.name().toLowerCase(Locale.ROOT), key -> key);

				final StringJoiner ddl = new StringJoiner(", ", "CREATE TABLE IF NOT EXISTS " + tableName + " (", ")");

				for (final Column column : table.columns()) {

					ddl.add(column.name + " " + column.sqlType() + (column.notNull ? " NOT NULL" : " NULL")
							+ (column.regexp == null ? ""
									: " CHECK (" + column.name + " REGEXP '^(" + column.regexp + ")$')"));

					if (column.primaryKey) {
						ddl.add("PRIMARY KEY (" + column.name + ")");
					}
					if (column.index) {
						ddl.add("INDEX (" + column.name + ")");
					}
					if (column.refTable != null) {
						ddl.add("FOREIGN KEY (" + column.name + ") REFERENCES "
								+ tableNames.get(column.refTable.name().toLowerCase(Locale.ROOT)) + " ("
								+ column.refColumn + ")" + (column.onDeleteCascade ? " ON DELETE CASCADE" : ""));
					}
				}
				stmt.executeUpdate(ddl.toString());
			}
		}
	}

	public static final class Column {

		private final String name;
		private DbTable.Type type = DbTable.Type.VARCHAR;
		private int size = 255;
		private boolean notNull;
		@Nullable
		private String regexp;
		private boolean primaryKey;
		private boolean index;
		@Nullable
		private DbTable refTable;
		@Nullable
		private String refColumn;
		private boolean onDeleteCascade;

		private Column(final String name) {

			this.name = checkNotNull(name, "name");
		}

		public Column type(final DbTable.Type type) {

			this.type = checkNotNull(type, "type");
			return this;
		}

		public Column size(final int size) {

			this.size = size;
			return this;
		}

		public Column notNull() {

			notNull = true;
			return this;
		}

		public Column nullable() {

			notNull = false;
			return this;
		}

		public Column regexp(final String regexp) {

			this.regexp = checkNotNull(regexp, "regexp");
			return this;
		}

		public Column primaryKey() {

			primaryKey = true;
			return this;
		}

		public Column index() {

			index = true;
			return this;
		}

		public Column refKey(final DbTable refTable, final String refColumn, final boolean onDeleteCascade) {

			this.refTable = checkNotNull(refTable, "refTable");
			this.refColumn = checkNotNull(refColumn, "refColumn");
			this.onDeleteCascade = onDeleteCascade;
			return this;
		}

		public Column build() {

			return this;
		}

		private String sqlType() {

			switch (type) {
			case VARCHAR:
				return "VARCHAR(" + size + ")";
			case TIMESTAMP_WITH_TIMEZONE:
				// kept to the millisecond
				return "DATETIME(3)";
			default:
				return "INTEGER";
			}
		}
	}
}
