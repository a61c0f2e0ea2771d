package de.fenrodex.ais.sukre.database.utils;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;
import java.util.Map;

/**
 * A java.sql.Array of the given values, to be stored in a PostgreSQL array column. The driver
 * sends it as the array literal of {@link #toString()}, typed by {@link #getBaseTypeName()}:
 * text for strings, float8 for anything else.
 */
public class PostgresGenericArray<T> implements Array {

	private final T[] elements;

	public PostgresGenericArray(T[] elements) {
		this.elements = elements;
	}

	/**
	 * The elements take the class of the first one, e.g. Double for a List&lt;Double&gt;.
	 */
	@SuppressWarnings("unchecked")
	public PostgresGenericArray(List<T> elements) {
		this(elements.toArray((T[]) java.lang.reflect.Array.newInstance(
				elements.isEmpty() || elements.get(0) == null ? Object.class : elements.get(0).getClass(), 0)));
	}

	private boolean isText() {
		return elements.getClass().getComponentType() == String.class;
	}

	/**
	 * E.g. {1.5,NULL} for numbers, {"a","say \"b\""} for strings.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < elements.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			if (elements[i] == null) {
				sb.append("NULL");
			} else if (isText()) {
				sb.append('"').append(elements[i].toString().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			} else {
				sb.append(elements[i]);
			}
		}
		return sb.append('}').toString();
	}

	@Override
	public String getBaseTypeName() {
		return isText() ? "text" : "float8";
	}

	@Override
	public int getBaseType() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Object getArray() {
		return elements;
	}

	@Override
	public Object getArray(Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Object getArray(long index, int count) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public ResultSet getResultSet(long index, int count) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void free() {
	}
}
