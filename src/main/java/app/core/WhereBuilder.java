/*
 * Builds a where clause string and its positional argument list side by side. Each append writes
 * the key and the operator's text into the clause and pushes the value's string form into the
 * arguments, while and() and or() insert connectors between conditions. Every method returns T so
 * subclasses can keep chaining their own methods.
 */
package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder<T extends WhereBuilder> {
    protected StringBuilder whereClause = new StringBuilder();
    /**
     * Arguments stay in append order; getWhereArgs copies them into a fresh array on each call.
     */
    protected List<String> whereArgs = new ArrayList();

    public T and() {
        this.whereClause.append(" AND ");
        return (T) this;
    }

    public T or() {
        this.whereClause.append(" OR ");
        return (T) this;
    }

    public String getWhereClause() {
        return this.whereClause.toString();
    }

    public String[] getWhereArgs() {
        String[] whereArgs = new String[this.whereArgs.size()];
        this.whereArgs.toArray(whereArgs);
        return whereArgs;
    }

    /**
     * Returns the live list, so changes made through it alter every later getWhereArgs result.
     */
    List<String> getArgList() {
        return this.whereArgs;
    }

    public T appendInt(String key, CompareOperator operator, int value) {
        return appendValue(key, operator, Integer.valueOf(value));
    }

    public T appendLong(String key, CompareOperator operator, long value) {
        return appendValue(key, operator, Long.valueOf(value));
    }

    public T appendString(String key, CompareOperator operator, String value) {
        return appendValue(key, operator, value);
    }

    public T appendArray(String key, CompareOperator operator, String[] value) {
        return appendValue(key, operator, value);
    }

    public T appendList(String key, CompareOperator operator, List<String> value) {
        return appendValue(key, operator, value);
    }

    protected T appendValue(String key, CompareOperator operator, Object value) {
        // When the key is empty or the operator is null, nothing at all is appended to either the
        // clause or the arguments.
        if (TextUtils.isEmpty(key) || operator == null) {
            return (T) this;
        }
        this.whereClause.append(key);
        this.whereClause.append(operator.toString());
        addArg(value);
        return (T) this;
    }

    protected void addArg(Object value) {
        // Integers and longs become decimal text, and booleans become "1" or "0", so true is
        // stored as "1".
        if ((value instanceof Integer) || (value instanceof Long)) {
            this.whereArgs.add(String.valueOf(value));
        } else if (value instanceof Boolean) {
            this.whereArgs.add(((Boolean) value).booleanValue() ? "1" : "0");
        } else if (value instanceof String) {
            this.whereArgs.add((String) value);
        } else if (value instanceof String[]) {
            // Arrays and lists add one argument per element, so {"a","b"} adds two arguments.
            for (String strValue : (String[]) value) {
                this.whereArgs.add(strValue);
            }
        } else if (value instanceof List) {
            for (String strValue : (List<String>) value) {
                this.whereArgs.add(strValue);
            }
        } else {
            // Any other value is stored via toString, so a null value throws NullPointerException
            // here.
            this.whereArgs.add(value.toString());
        }
    }
}
