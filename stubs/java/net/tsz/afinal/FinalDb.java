// Stands in for the afinal library's FinalDb (net.tsz.afinal), which no registry serves: a small
// ORM over Android's SQLite with only the members DB_Helper calls. One table per entity class
// (named by @Table, else the class name), one column per field (field name = column name), "id"
// INTEGER PRIMARY KEY AUTOINCREMENT, java.util.Date kept as text "yyyy-MM-dd HH:mm:ss" in the
// default time zone. Values go in as parameters; the where-clauses are used as the caller gives them.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FinalDb {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

	private final Context appContext;
	private final SQLiteDatabase db;
	private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

	private FinalDb(Context appContext, String dbName) {
		this.appContext = appContext;
		db = new SQLiteOpenHelper(appContext, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	/**
	 * One instance per database name is shared by every caller of the application (a new
	 * Application, as in each Robolectric test, gets its own).
	 */
	public static synchronized FinalDb create(Context context, String dbName) {
		Context appContext = context.getApplicationContext();
		FinalDb finalDb = instances.get(dbName);
		if (finalDb == null || finalDb.appContext != appContext) {
			if (finalDb != null) {
				finalDb.db.close();
			}
			finalDb = new FinalDb(appContext, dbName);
			instances.put(dbName, finalDb);
		}
		return finalDb;
	}

	public void save(Object entity) {
		checkTable(entity.getClass());
		db.insertOrThrow(tableName(entity.getClass()), null, toValues(entity));
	}

	/**
	 * Writes every non-null field except id to all rows matching the where clause.
	 */
	public void update(Object entity, String strWhere) {
		checkTable(entity.getClass());
		db.update(tableName(entity.getClass()), toValues(entity), strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableName(clazz), null, strWhere, null, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(clazz, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		checkTable(clazz);
		db.delete(tableName(clazz), strWhere, null);
	}

	private static String tableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : clazz.getSimpleName();
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	private static boolean isId(Field field) {
		// Only a field named id is the key here; afinal's own FinalDb also takes a field marked
		// with its @Id annotation or one named _id.
		return "id".equals(field.getName());
	}

	private synchronized void checkTable(Class<?> clazz) {
		if (checkedTables.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(clazz))
				.append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(clazz)) {
			if (isId(field)) {
				continue;
			}
			Class<?> type = field.getType();
			String sqlType = type == int.class ? "INTEGER" : type == double.class ? "REAL" : "TEXT";
			sql.append(", \"").append(field.getName()).append("\" ").append(sqlType);
		}
		db.execSQL(sql.append(")").toString());
		checkedTables.add(clazz);
	}

	private static ContentValues toValues(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				if (isId(field) || value == null) {
					continue;
				}
				String name = field.getName();
				if (value instanceof Date) {
					values.put(name, new SimpleDateFormat(DATE_PATTERN, Locale.US).format((Date) value));
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Double) {
					values.put(name, (Double) value);
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	private static <T> T fromCursor(Class<T> clazz, Cursor cursor) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field field : columns(clazz)) {
				int index = cursor.getColumnIndex(field.getName());
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				// Only int, double and Date fields are converted here and every other field is
				// handed the column's text, just as checkTable declares only int as INTEGER and
				// double as REAL; afinal's own FinalDb also converts long, float and boolean
				// fields.
				if (type == int.class) {
					field.setInt(entity, cursor.getInt(index));
				} else if (type == double.class) {
					field.setDouble(entity, cursor.getDouble(index));
				} else if (type == Date.class) {
					field.set(entity, new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(cursor.getString(index)));
				} else {
					field.set(entity, cursor.getString(index));
				}
			}
			return entity;
		} catch (ParseException | ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
