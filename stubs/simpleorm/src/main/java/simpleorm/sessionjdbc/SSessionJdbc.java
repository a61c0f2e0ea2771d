/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.sessionjdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import simpleorm.dataset.SFieldScalar;
import simpleorm.dataset.SQuery;
import simpleorm.dataset.SQueryMode;
import simpleorm.dataset.SRecordInstance;
import simpleorm.dataset.SRecordMeta;
import simpleorm.utils.SException;

/**
 * A unit of work on one JDBC connection, bound to the thread that opened it. It holds each record
 * that it read or made once, by table and primary key, and writes the new and changed ones on
 * commit.
 */
public class SSessionJdbc {

    private static final ThreadLocal<SSessionJdbc> THREAD_SESSION = new ThreadLocal<SSessionJdbc>();

    private final Connection connection;
    private final String name;
    private final Map<List<Object>, SRecordInstance> records = new LinkedHashMap<List<Object>, SRecordInstance>();

    private SSessionJdbc(Connection connection, String name) {
        this.connection = connection;
        this.name = name;
    }

    public static SSessionJdbc open(Connection connection, String name) {
        SSessionJdbc session = new SSessionJdbc(connection, name);
        THREAD_SESSION.set(session);
        return session;
    }

    public static SSessionJdbc getThreadLocalSession() {
        return THREAD_SESSION.get();
    }

    /**
     * This stub only turns auto-commit off and records no transaction state, so find, query and
     * findOrCreate also work before begin and after commit, whereas SimpleORM throws when records
     * are used outside a begun transaction.
     */
    public void begin() {
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new SException(name + ": cannot begin", e);
        }
    }

    public void commit() {
        try {
            flush();
            connection.commit();
        } catch (SQLException e) {
            throw new SException(name + ": cannot commit", e);
        }
    }

    /** Unbinds the session from the thread and closes its connection; what was not committed is lost. */
    public void close() {
        THREAD_SESSION.remove();
        try {
            connection.close();
        } catch (SQLException e) {
            throw new SException(name + ": cannot close", e);
        }
    }

    /** The records that match, after the session's own changes have been written. */
    public <T extends SRecordInstance> List<T> query(SQuery<T> query) {
        List<T> result = new ArrayList<T>();
        SRecordMeta<T> meta = query.getMeta();
        List<SFieldScalar> fields = meta.getScalarFields();
        try {
            flush();
            try (PreparedStatement statement = connection.prepareStatement(query.toSql())) {
                setParameters(statement, query.getParameters());
                ResultSet rows = statement.executeQuery();
                while (rows.next()) {
                    T record = meta.newInstance();
                    for (int i = 0; i < fields.size(); i++) {
                        record.setObject(fields.get(i), rows.getObject(i + 1));
                    }
                    record.stored();
                    List<Object> key = key(meta, keyValues(record));
                    if (records.containsKey(key)) {
                        record = cast(records.get(key));
                    } else {
                        records.put(key, record);
                    }
                    result.add(record);
                }
            }
        } catch (SQLException e) {
            throw new SException(name + ": " + query.toSql(), e);
        }
        return result;
    }

    /** The record in the session or in the database, else null. */
    public <T extends SRecordInstance> T find(SRecordMeta<T> meta, Object... keys) {
        SRecordInstance known = records.get(key(meta, keys));
        if (known != null) {
            return cast(known);
        }
        SQuery<T> query = new SQuery<T>(meta);
        List<SFieldScalar> primaryKeys = meta.getPrimaryKeys();
        for (int i = 0; i < primaryKeys.size(); i++) {
            query.eq(primaryKeys.get(i), keys[i]);
        }
        List<T> found = query(query);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The record with these primary key values in the session or the database, else a new one. */
    public <T extends SRecordInstance> T findOrCreate(SRecordMeta<T> meta, Object... keys) {
        T record = find(meta, keys);
        return record != null ? record : create(meta, keys);
    }

    /** With SASSUME_CREATE, a new record without reading the database. */
    public <T extends SRecordInstance> T findOrCreate(SRecordMeta<T> meta, SQueryMode mode, Object... keys) {
        return create(meta, keys);
    }

    private <T extends SRecordInstance> T create(SRecordMeta<T> meta, Object... keys) {
        T record = meta.newInstance();
        List<SFieldScalar> primaryKeys = meta.getPrimaryKeys();
        for (int i = 0; i < primaryKeys.size(); i++) {
            record.setObject(primaryKeys.get(i), keys[i]);
        }
        records.put(key(meta, keys), record);
        return record;
    }

    /** Inserts the new records and updates the changed ones by primary key. */
    private void flush() throws SQLException {
        for (SRecordInstance record : records.values()) {
            List<SFieldScalar> dirty = new ArrayList<SFieldScalar>(record.getDirtyFields());
            if (!record.isNewRecord() && dirty.isEmpty()) {
                continue;
            }
            List<Object> values = new ArrayList<Object>();
            StringBuilder sql = new StringBuilder();
            if (record.isNewRecord()) {
                sql.append("insert into ").append(record.getMeta().getTableName()).append(" (");
                for (int i = 0; i < dirty.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(dirty.get(i).getColumnName());
                    values.add(record.getObject(dirty.get(i)));
                }
                sql.append(") values (").append("?, ".repeat(dirty.size() - 1)).append("?)");
            } else {
                sql.append("update ").append(record.getMeta().getTableName()).append(" set ");
                for (int i = 0; i < dirty.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(dirty.get(i).getColumnName()).append(" = ?");
                    values.add(record.getObject(dirty.get(i)));
                }
                List<SFieldScalar> primaryKeys = record.getMeta().getPrimaryKeys();
                for (int i = 0; i < primaryKeys.size(); i++) {
                    sql.append(i == 0 ? " where " : " and ").append(primaryKeys.get(i).getColumnName()).append(" = ?");
                    values.add(record.getObject(primaryKeys.get(i)));
                }
            }
            try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
                setParameters(statement, values);
                statement.executeUpdate();
            }
            record.stored();
        }
    }

    private static void setParameters(PreparedStatement statement, List<Object> values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            statement.setObject(i + 1, values.get(i));
        }
    }

    private static Object[] keyValues(SRecordInstance record) {
        List<SFieldScalar> primaryKeys = record.getMeta().getPrimaryKeys();
        Object[] result = new Object[primaryKeys.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = record.getObject(primaryKeys.get(i));
        }
        return result;
    }

    private static List<Object> key(SRecordMeta<?> meta, Object[] keys) {
        List<Object> result = new ArrayList<Object>();
        result.add(meta);
        result.addAll(Arrays.asList(keys));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends SRecordInstance> T cast(SRecordInstance record) {
        return (T) record;
    }
}
