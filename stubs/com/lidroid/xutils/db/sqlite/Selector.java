// Stand-in for the DbUtils ORM's Selector: a SELECT over an entity's table (from its @Table
// annotation, or another table with the same columns), with a WHERE clause, ordering and a limit.
// toString() gives the SQL with ? for each value; getArgs() gives the values in order.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	private final Class<?> entityType;
	private String tableName;
	private WhereBuilder where;
	private final List<String> orderBy = new ArrayList<String>();
	private int limit = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
		Table table = entityType.getAnnotation(Table.class);
		// Without @Table this takes the simple class name; xUtils takes the full class name with
		// its dots turned into underscores.
		this.tableName = table != null ? table.name() : entityType.getSimpleName();
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** Reads this table instead of the entity's own (a table with the same columns). */
	public Selector table(String tableName) {
		this.tableName = tableName;
		return this;
	}

	/** Sets the WHERE clause to column op value. */
	public Selector where(String column, String op, Object value) {
		return where(WhereBuilder.b(column, op, value));
	}

	public Selector where(WhereBuilder where) {
		this.where = where;
		return this;
	}

	/** Returns at most limit rows. */
	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy.add(quote(column) + (desc ? " DESC" : " ASC"));
		return this;
	}

	/** The entity class the rows are mapped to (for DbUtils). */
	public Class<?> getEntityType() {
		return entityType;
	}

	/** The values for the ? placeholders of toString(), in order (for DbUtils). */
	public List<Object> getArgs() {
		List<Object> args = new ArrayList<Object>();
		if (where != null) {
			args.addAll(where.args);
		}
		if (limit >= 0) {
			args.add(limit);
		}
		return args;
	}

	@Override
	public String toString() {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(tableName));
		if (where != null) {
			sql.append(" WHERE ").append(where);
		}
		for (int i = 0; i < orderBy.size(); i++) {
			sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
		}
		// limit(0) gives no rows here, because LIMIT is added for any limit from 0 up; xUtils adds
		// LIMIT only above 0, so 0 there means no limit.
		if (limit >= 0) {
			sql.append(" LIMIT ?");
		}
		return sql.toString();
	}

	static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
