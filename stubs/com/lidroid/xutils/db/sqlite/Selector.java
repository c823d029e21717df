// Stand-in for xUtils 2's Selector (the library is not served by a registry): a query on one
// entity table; DbUtils reads it back. Values are kept apart and bound as arguments.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where.setLength(0);
        args.clear();
        return and(column, op, value);
    }

    public Selector and(String column, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        if (value == null) {
            where.append(column).append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(column).append(' ').append(op).append(" ?");
            args.add(String.valueOf(value));
        }
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = column + (desc ? " DESC" : "");
        return this;
    }

    /** The entity class whose table is queried. */
    public Class<?> getEntityType() {
        return entityType;
    }

    /** " WHERE ... ORDER BY ..." with one '?' per value, or "". */
    public String getClauses() {
        return (where.length() > 0 ? " WHERE " + where : "") + (orderBy != null ? " ORDER BY " + orderBy : "");
    }

    /** The values of the '?' in getClauses(), in order. */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
