// Stand-in for the DbUtils ORM's WhereBuilder: the WHERE clause of a Selector, with each value
// kept apart as a bound parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WhereBuilder {

	/**
	 * xUtils also accepts IN, NOT IN and BETWEEN and offers and(); here those operators throw and
	 * and() does not exist.
	 */
	private static final List<String> OPERATORS = Arrays.asList(
			"=", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE");

	private final StringBuilder sql = new StringBuilder();
	final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	/** A new clause holding the condition column op value. */
	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().append(null, column, op, value);
	}

	/** Adds OR column op value. */
	public WhereBuilder or(String column, String op, Object value) {
		return append("OR", column, op, value);
	}

	private WhereBuilder append(String join, String column, String op, Object value) {
		String operator = op.trim().toUpperCase(Locale.ROOT);
		if (!OPERATORS.contains(operator)) {
			throw new IllegalArgumentException("unsupported operator: " + op);
		}
		if (join != null) {
			sql.append(' ').append(join).append(' ');
		}
		sql.append(Selector.quote(column)).append(' ').append(operator).append(" ?");
		args.add(value);
		return this;
	}

	@Override
	public String toString() {
		return sql.toString();
	}
}
