/*
 * Declares the schema of the status tables as an enum, one constant per table, each holding the
 * column definitions that the column builder produces. Callers reach the columns through the
 * DbTable interface. A refKey call names another constant, so a referenced table must be declared
 * earlier, because Java rejects forward references between enum constants.
 */
package net.telvito.status.dao.impl;

import static net.telvito.commons3.dao.DbTablesUtils.column;

import java.util.Arrays;

import net.telvito.commons3.dao.DbTable;
import net.telvito.commons3.dao.DbTablesUtils.Column;

public enum DbTables implements DbTable {

	/**
	 * The declared pattern requires correlation ids to start with a letter, followed by letters,
	 * digits, hyphens or underscores: "abc-1" matches, "1abc" does not.
	 */
	CORRELATIONS(

			column("correlation_id").type(Type.VARCHAR).size(255).notNull().regexp("[a-zA-Z]+[a-zA-Z0-9-_]*")
					.primaryKey().build(),

			column("created_at").type(Type.TIMESTAMP_WITH_TIMEZONE).notNull().build()),

	SERVICES(

			column("endpoint").type(Type.VARCHAR).size(255).notNull().primaryKey().build()),

	SERVICES_CHECKS(

			column("check_id").type(Type.VARCHAR).size(255).notNull().primaryKey().build(),

			column("endpoint").type(Type.VARCHAR).size(255).notNull().refKey(SERVICES, "endpoint", true).build(),

			column("status").type(Type.VARCHAR).size(20).notNull().index().build(),

			column("started_at").type(Type.TIMESTAMP_WITH_TIMEZONE).notNull().build(),
			column("ended_at").type(Type.TIMESTAMP_WITH_TIMEZONE).nullable().build(),
			column("elapsed_ms").type(Type.INTEGER).nullable().build(),
			column("status_code").type(Type.INTEGER).nullable().build(),
			column("error_message").type(Type.VARCHAR).size(255).nullable().build()),

	/**
	 * check_id is nullable, so an error row can name an endpoint without pointing at any
	 * particular check.
	 */
	SERVICES_CHECKS_ERRORS(

			column("service_id").type(Type.VARCHAR).size(255).notNull().index().build(),

			column("endpoint").type(Type.VARCHAR).size(255).notNull().refKey(SERVICES, "endpoint", true).build(),

			column("check_id").type(Type.VARCHAR).size(255).nullable().refKey(SERVICES_CHECKS, "check_id", true)
					.build(),

			column("error_at").type(Type.TIMESTAMP_WITH_TIMEZONE).notNull().build(),
			column("error_message").type(Type.VARCHAR).size(255).nullable().build()),
	//
	;

	private DbTables(final Column... columns) {

		this.columns = columns;
	}

	@Override
	public Column[] columns() {

		// Returns a copy, so a caller that edits the array cannot change the column list shared by
		// every user of the constant.
		return Arrays.copyOf(columns, columns.length);
	}

	private final Column[] columns;
}
