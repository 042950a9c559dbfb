// Stand-in for the maker's commons3 library, which cannot be had: a table of the relational schema, named by its constant.
package net.telvito.commons3.dao;

import net.telvito.commons3.dao.DbTablesUtils.Column;

public interface DbTable {

	enum Type {
		VARCHAR, TIMESTAMP_WITH_TIMEZONE, INTEGER
	}

	String name();

	Column[] columns();
}
