// Stand-in for the DbUtils ORM: reads annotated entities from an existing SQLite file. Each query
// opens dir/name read-only, runs the Selector's SELECT with its values bound as parameters, fills a
// new entity per row from the @Column fields (superclass fields too) and closes the file again.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private final File file;

	private DbUtils(File file) {
		this.file = file;
	}

	/**
	 * The file dir/name must exist already; version and upgradeListener are not used (the
	 * callers pass 1 and null for databases that ship ready-made).
	 */
	public static DbUtils create(Context context, String dir, String name, int version,
			Object upgradeListener) {
		return new DbUtils(new File(dir, name));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		final List<Object> args = selector.getArgs();
		List<T> result = new ArrayList<T>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
				@Override
				public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver,
						String editTable, SQLiteQuery query) {
					for (int i = 0; i < args.size(); i++) {
						bind(query, i + 1, args.get(i));
					}
					return new SQLiteCursor(driver, editTable, query);
				}
			}, selector.toString(), null, null);
			while (cursor.moveToNext()) {
				result.add((T) toEntity(selector.getEntityType(), cursor));
			}
			return result;
		} catch (SQLiteException e) {
			// A missing table lands here as a DbException; xUtils 2 returns null from findAll for
			// a table that does not exist.
			throw new DbException(file.getName() + ": " + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/** The row whose @Id column equals id, or null. */
	public <T> T findById(Class<T> entityType, Object id) throws DbException {
		String idColumn = null;
		for (Field field : fields(entityType)) {
			if (field.isAnnotationPresent(Id.class)) {
				idColumn = columnName(field);
			}
		}
		// A class without @Id fails here, while xUtils falls back to a field named id or _id.
		if (idColumn == null) {
			throw new DbException(entityType.getName() + " has no @Id field", null);
		}
		List<T> rows = findAll(Selector.from(entityType).where(idColumn, "=", id).limit(1));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static void bind(SQLiteProgram program, int index, Object value) {
		if (value == null) {
			program.bindNull(index);
		} else if (value instanceof Float || value instanceof Double) {
			program.bindDouble(index, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			program.bindLong(index, ((Number) value).longValue());
		} else if (value instanceof Boolean) {
			program.bindLong(index, (Boolean) value ? 1 : 0);
		} else {
			program.bindString(index, value.toString());
		}
	}

	private static Object toEntity(Class<?> type, Cursor cursor) throws DbException {
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object entity = constructor.newInstance();
			for (Field field : fields(type)) {
				int index = cursor.getColumnIndex(columnName(field));
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				field.setAccessible(true);
				field.set(entity, readValue(field.getType(), cursor, index));
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new DbException("cannot fill " + type.getName(), e);
		}
	}

	private static Object readValue(Class<?> type, Cursor cursor, int index) throws DbException {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		// xUtils also converts Date, byte[], short, char and byte fields; here those throw.
		throw new DbException("unsupported field type " + type.getName(), null);
	}

	/** The mapped fields of type and its superclasses: those with @Column, or @Id alone. */
	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Only annotated fields are mapped here; xUtils also maps unannotated fields by
				// their names unless they are marked @Transient.
				if (!Modifier.isStatic(field.getModifiers()) && columnName(field) != null) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/** The column of a field: its @Column name, or the field name for an @Id without @Column. */
	private static String columnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		if (column != null) {
			return column.column();
		}
		return field.isAnnotationPresent(Id.class) ? field.getName() : null;
	}
}
