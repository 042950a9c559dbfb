// Stand-in for the maker's commons3 library, which cannot be had: the base of the DAOs on a relational database, with JDBC
// helpers that pass nulls through and keep times to the millisecond.
package net.telvito.commons3.dao.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import net.telvito.commons3.utils.Clock;

import org.joda.time.DateTime;

public abstract class AbstractDaoInRDS {

	private final DataSource dataSource;
	protected final String tableName;
	protected final Clock clock;

	protected AbstractDaoInRDS(final DataSource dataSource, final String tableName, final Clock clock) {

		this.dataSource = checkNotNull(dataSource, "dataSource");
		this.tableName = checkNotNull(tableName, "tableName");
		this.clock = checkNotNull(clock, "clock");
	}

	protected final Connection getConnection() throws SQLException {

		return dataSource.getConnection();
	}

	protected static void setString(final PreparedStatement pstmt, final int index, @Nullable final String value)
			throws SQLException {

		pstmt.setString(index, value);
	}

	protected static void setDateTime(final PreparedStatement pstmt, final int index, @Nullable final DateTime value)
			throws SQLException {

		if (value == null) {
			pstmt.setNull(index, Types.TIMESTAMP);
		} else {
			pstmt.setTimestamp(index, new Timestamp(value.getMillis()));
		}
	}

	protected static void setInt(final PreparedStatement pstmt, final int index, final int value) throws SQLException {

		pstmt.setInt(index, value);
	}

	protected static int getInt(final ResultSet rs, final int column) throws SQLException {

		return rs.getInt(column);
	}

	@Nullable
	protected static String getString(final ResultSet rs, final String column) throws SQLException {

		return rs.getString(column);
	}

	@Nullable
	protected static <E extends Enum<E>> E getEnum(final ResultSet rs, final String column, final Class<E> type)
			throws SQLException {

		final String name = rs.getString(column);

		return name == null ? null : Enum.valueOf(type, name);
	}

	@Nullable
	protected static DateTime getDateTime(final ResultSet rs, final String column) throws SQLException {

		final Timestamp timestamp = rs.getTimestamp(column);

		return timestamp == null ? null : new DateTime(timestamp.getTime());
	}

	@Nullable
	protected static Integer getInteger(final ResultSet rs, final String column) throws SQLException {

		final int value = rs.getInt(column);

		return rs.wasNull() ? null : value;
	}
}
