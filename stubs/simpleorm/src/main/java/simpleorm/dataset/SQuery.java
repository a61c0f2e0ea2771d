/*
 * Replacement for SimpleORM, which no registry serves here: only what the project calls,
 * written from its callers.
 */
package simpleorm.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A select of whole records, with predicates that take their values as parameters. */
public class SQuery<T extends SRecordInstance> {

    private final SRecordMeta<T> meta;
    private final List<String> predicates = new ArrayList<String>();
    private final List<Object> parameters = new ArrayList<Object>();
    private final List<String> order = new ArrayList<String>();

    public SQuery(SRecordMeta<T> meta) {
        this.meta = meta;
    }

    public SQuery<T> eq(SFieldScalar field, Object value) {
        return rawPredicate(field.getColumnName() + " = ?", new Object[] { value });
    }

    /** An SQL condition whose ? marks take the given values in order. */
    public SQuery<T> rawPredicate(String sql, Object[] params) {
        predicates.add("(" + sql + ")");
        parameters.addAll(Arrays.asList(params));
        return this;
    }

    public SQuery<T> ascending(SFieldScalar field) {
        order.add(field.getColumnName());
        return this;
    }

    public SRecordMeta<T> getMeta() {
        return meta;
    }

    public List<Object> getParameters() {
        return parameters;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder("select ");
        List<SFieldScalar> fields = meta.getScalarFields();
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(fields.get(i).getColumnName());
        }
        sql.append(" from ").append(meta.getTableName());
        if (!predicates.isEmpty()) {
            sql.append(" where ").append(String.join(" and ", predicates));
        }
        if (!order.isEmpty()) {
            sql.append(" order by ").append(String.join(", ", order));
        }
        return sql.toString();
    }
}
