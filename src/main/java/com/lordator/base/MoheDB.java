/*
 * Maps plain Java objects to SQLite tables over one shared database file, using reflection and
 * annotations. Each public call first makes sure the entity's table exists via checkTable, then
 * converts between fields and columns with toValues and readValue. Reads go through query, which
 * rebuilds @ManyToOne references with nested queries and puts lazy loaders into @OneToMany fields.
 * loadOneToMany fills one-to-many fields on demand. The singleton keeps its application Context so
 * later callers can use create() without one.
 */
package com.lordator.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordator.base.database.OneToManyLazyLoader;
import com.lordator.base.database.annotate.Id;
import com.lordator.base.database.annotate.ManyToOne;
import com.lordator.base.database.annotate.OneToMany;
import com.lordator.base.database.annotate.Property;
import com.lordator.base.database.annotate.Table;
import com.lordator.base.database.annotate.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 注解驱动的SQLite数据库工具：表名取@Table或类名，主键取@Id或名为id/_id的字段，
 * 字段列名取@Property/@Id的column或字段名；@Transient、static及@OneToMany字段不入表，
 * @ManyToOne字段存被引用对象的主键。表在某个类第一次使用时创建。
 */
public class MoheDB {

    private static final String DB_NAME = "mohe.db";

    private static final List<Class<?>> COLUMN_TYPES = Arrays.<Class<?>>asList(String.class, int.class,
            long.class, boolean.class, double.class, float.class);

    private static MoheDB instance;
    private static Context appContext;

    private final SQLiteDatabase db;
    /**
     * Table names this instance has already created, so the CREATE statement runs at most once per
     * table per instance.
     */
    private final Set<String> checkedTables = new HashSet<String>();

    private MoheDB(Context context) {
        // Both helper hooks are empty; tables come from checkTable instead of onCreate.
        db = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) { // 表按实体类在第一次使用时创建
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * 每个应用只有一个实例（应用重新创建时随之更换），记下ApplicationContext供create()使用。
     */
    public static synchronized MoheDB create(Context context) {
        // A different application Context replaces the instance: the old database is closed first,
        // then a new one is opened on the new context.
        if (instance == null || appContext != context.getApplicationContext()) {
            if (instance != null) {
                instance.db.close();
            }
            appContext = context.getApplicationContext();
            instance = new MoheDB(appContext);
        }
        return instance;
    }

    /**
     * 返回已有实例；没有时用create(Context)记下的Context创建，从未创建过则返回null。
     */
    public static synchronized MoheDB create() {
        if (instance == null && appContext != null) {
            instance = new MoheDB(appContext);
        }
        return instance;
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    /**
     * 插入一条记录（同主键的旧记录被替换）；int/long主键为0时自增，并写回对象。
     */
    public void save(Object entity) {
        // Creates the table before the id is read and the values are built, because the insert
        // needs the table.
        checkTable(entity.getClass());
        Field idField = getIdField(entity.getClass());
        ContentValues values = toValues(entity, idField);
        long rowId = db.insertWithOnConflict(getTableName(entity.getClass()), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // After an auto-id insert, rowId is the new key; inserting an object with id 0 into a
        // never-used table yields 1, which is written back as int or long to match the field. A
        // rowId of -1 marks a failed insert and leaves the field alone.
        if (isAutoId(idField, entity) && rowId != -1) {
            setValue(idField, entity, idField.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
        }
    }

    /**
     * 按主键更新；主键为null时不做任何事。
     */
    public void update(Object entity) {
        Field idField = getIdField(entity.getClass());
        // A primitive int or long id is boxed and is never null, so update and delete always run
        // for those ids, even when the value is 0. Only a missing id field or a null object-typed
        // id, such as a String, skips them.
        String[] id = idArgs(idField, entity);
        if (id != null) {
            db.update(getTableName(entity.getClass()), toValues(entity, idField), getColumn(idField) + "=?", id);
        }
    }

    /**
     * 按主键删除；主键为null时不做任何事。
     */
    public void delete(Object entity) {
        Field idField = getIdField(entity.getClass());
        String[] id = idArgs(idField, entity);
        if (id != null) {
            db.delete(getTableName(entity.getClass()), getColumn(idField) + "=?", id);
        }
    }

    /**
     * Returns the id as the single where-clause argument, or null when the class has no id field
     * or the id is null; the table is checked only when an id exists.
     */
    private String[] idArgs(Field idField, Object entity) {
        Object id = idField == null ? null : getValue(idField, entity);
        if (id == null) {
            return null;
        }
        checkTable(entity.getClass());
        return new String[]{String.valueOf(id)};
    }

    /**
     * 读取owner的@OneToMany数据：manyColumn等于owner主键的itemClazz记录，
     * 放入OneToManyLazyLoader（setList）或List字段。
     */
    public <O, M> void loadOneToMany(O owner, Class<O> ownerClazz, Class<M> itemClazz) {
        String[] id = idArgs(getIdField(ownerClazz), owner);
        for (Field field : getAllFields(ownerClazz)) {
            OneToMany oneToMany = field.getAnnotation(OneToMany.class);
            // Only @OneToMany fields whose generic element type equals itemClazz are filled.
            if (oneToMany == null || !itemClazz.equals(getItemType(field))) {
                continue;
            }
            // manyColumn names the column in the item table that holds the owner's id, and it is
            // compared with the owner's id as text.
            List<M> items = id == null ? new ArrayList<M>() : query(itemClazz, oneToMany.manyColumn() + "=?", id);
            // An existing loader is reused, so any reference held elsewhere sees the new list; a
            // plain List field is simply replaced.
            if (OneToManyLazyLoader.class.isAssignableFrom(field.getType())) {
                @SuppressWarnings("unchecked")
                OneToManyLazyLoader<O, M> loader = (OneToManyLazyLoader<O, M>) getValue(field, owner);
                if (loader == null) {
                    loader = new OneToManyLazyLoader<O, M>(owner, ownerClazz, itemClazz, this);
                    setValue(field, owner, loader);
                }
                loader.setList(items);
            } else if (List.class.isAssignableFrom(field.getType())) {
                setValue(field, owner, items);
            }
        }
    }

    private <T> List<T> query(Class<T> clazz, String selection, String[] args) {
        checkTable(clazz);
        List<T> list = new ArrayList<T>();
        // Null columns select every column, and a null selection returns every row.
        Cursor cursor = db.query(getTableName(clazz), null, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Each row gets a fresh object, built through the no-argument constructor.
                T entity = newInstance(clazz);
                for (Field field : getFields(clazz)) {
                    int index = cursor.getColumnIndex(getColumn(field));
                    // A missing or NULL column leaves the field at whatever the constructor set.
                    if (index == -1 || cursor.isNull(index)) {
                        continue;
                    }
                    if (field.isAnnotationPresent(ManyToOne.class)) {
                        // A @ManyToOne column holds the referenced object's id; that object is
                        // looked up with a nested query on the referenced class, and the first
                        // match is assigned, or nothing when none matches.
                        Field refId = getIdField(field.getType());
                        List<?> refs = refId == null ? null : query(field.getType(), getColumn(refId) + "=?",
                                new String[]{cursor.getString(index)});
                        if (refs != null && refs.size() > 0) {
                            setValue(field, entity, refs.get(0));
                        }
                    } else {
                        setValue(field, entity, readValue(cursor, index, field.getType()));
                    }
                }
                // Runs after the plain fields are set, so the loaders get an entity whose id is
                // already filled in.
                setLazyLoaders(entity, clazz);
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // 读出的记录里OneToManyLazyLoader类型的@OneToMany字段放入加载器，第一次getList()时查询
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> void setLazyLoaders(T entity, Class<T> clazz) {
        for (Field field : getAllFields(clazz)) {
            // Checks for the exact class OneToManyLazyLoader, whereas loadOneToMany also accepts
            // subclasses; List-typed @OneToMany fields are left as constructed.
            if (field.isAnnotationPresent(OneToMany.class) && field.getType() == OneToManyLazyLoader.class) {
                setValue(field, entity, new OneToManyLazyLoader(entity, clazz, (Class) getItemType(field), this));
            }
        }
    }

    private ContentValues toValues(Object entity, Field idField) {
        ContentValues values = new ContentValues();
        for (Field field : getFields(entity.getClass())) {
            // Leaving an auto id out lets SQLite assign the key.
            if (field.equals(idField) && isAutoId(idField, entity)) {
                continue; // 自增
            }
            Object value = getValue(field, entity);
            if (value != null && field.isAnnotationPresent(ManyToOne.class)) {
                Field refId = getIdField(field.getType());
                // A referenced object is stored as its id value; if the referenced class has no id
                // field, the column gets NULL.
                value = refId == null ? null : getValue(refId, value);
            }
            Property property = field.getAnnotation(Property.class);
            // defaultValue is stored as text and applies only when the value is still null, so
            // primitive fields, which are boxed and never null, never use it.
            if (value == null && property != null && property.defaultValue().length() > 0) {
                value = property.defaultValue();
            }
            String column = getColumn(field);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Integer || value instanceof Long) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class) return cursor.getInt(index);
        if (type == long.class) return cursor.getLong(index);
        if (type == boolean.class) return cursor.getInt(index) != 0;
        if (type == double.class) return cursor.getDouble(index);
        // Only float fields reach this line, because getFields admits just the six column types
        // and @ManyToOne fields are read separately.
        return cursor.getFloat(index);
    }

    private void checkTable(Class<?> clazz) {
        String table = getTableName(clazz);
        // The cache is keyed by table name, so two classes sharing one @Table name are checked
        // only once.
        if (checkedTables.contains(table)) {
            return;
        }
        Field idField = getIdField(clazz);
        // IF NOT EXISTS leaves an existing table as it is, so its columns stay as first created.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        String split = "";
        for (Field field : getFields(clazz)) {
            sql.append(split).append(getColumn(field)).append(' ');
            // A @ManyToOne column takes the type of the referenced class's id field; a reference
            // to a class with a long id becomes INTEGER.
            Class<?> type = field.isAnnotationPresent(ManyToOne.class) && getIdField(field.getType()) != null
                    ? getIdField(field.getType()).getType() : field.getType();
            if (field.equals(idField)) {
                // Only int or long ids get AUTOINCREMENT; any other id type, even boolean, becomes
                // TEXT PRIMARY KEY, and a class with no id field gets a table without a primary
                // key.
                sql.append(isNumberId(field) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
            } else {
                sql.append(type == String.class ? "TEXT" : type == double.class || type == float.class ? "REAL" : "INTEGER");
            }
            split = ", ";
        }
        // For a class a.b.User with long id and String name, this runs CREATE TABLE IF NOT EXISTS
        // a_b_User (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
        db.execSQL(sql.append(')').toString());
        checkedTables.add(table);
    }

    private static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        // Without @Table, the full class name is used with dots turned into underscores.
        return table != null ? table.name() : clazz.getName().replace('.', '_');
    }

    private static String getColumn(Field field) {
        String column = "";
        if (field.isAnnotationPresent(Id.class)) column = field.getAnnotation(Id.class).column();
        else if (field.isAnnotationPresent(Property.class)) column = field.getAnnotation(Property.class).column();
        else if (field.isAnnotationPresent(ManyToOne.class)) column = field.getAnnotation(ManyToOne.class).column();
        // An empty column attribute falls back to the field name; @Id is checked before @Property,
        // and @Property before @ManyToOne.
        return column.length() > 0 ? column : field.getName();
    }

    private static Field getIdField(Class<?> clazz) {
        Field byName = null;
        // An @Id field anywhere in the hierarchy beats a field named id or _id; among the named
        // fields, the first one found is used, with subclass fields coming first.
        for (Field field : getFields(clazz)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
            if (byName == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                byName = field;
            }
        }
        return byName;
    }

    private static boolean isNumberId(Field idField) {
        return idField.getType() == int.class || idField.getType() == long.class;
    }

    // 数值主键为0时由数据库自增
    private static boolean isAutoId(Field idField, Object entity) {
        // The && chain stops before the Number cast when there is no id field or the id is not int
        // or long.
        return idField != null && isNumberId(idField) && ((Number) getValue(idField, entity)).longValue() == 0;
    }

    /**
     * 入表的字段（含父类）：String、int、long、boolean、double、float或@ManyToOne引用。
     */
    private static List<Field> getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : getAllFields(clazz)) {
            // @Transient and @OneToMany fields never become columns, even when their type would
            // qualify.
            if (!field.isAnnotationPresent(Transient.class) && !field.isAnnotationPresent(OneToMany.class)
                    && (field.isAnnotationPresent(ManyToOne.class) || COLUMN_TYPES.contains(field.getType()))) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Subclass fields come first, then each superclass up to Object; setAccessible here lets
        // getValue and setValue reach private fields.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    // @OneToMany字段的元素类型：OneToManyLazyLoader<O, M>或List<M>中的M
    private static Type getItemType(Field field) {
        Type type = field.getGenericType();
        if (!(type instanceof ParameterizedType)) {
            // A raw or non-generic field gives null, which equals no item class.
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        return args[args.length - 1];
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            // Entities need a no-argument constructor, which may be private; any failure is
            // rethrown as a RuntimeException.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object getValue(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setValue(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
