/*
 * Each subclass fixes one SQL fragment in its constructor, and toString returns it unchanged. A
 * term is the column name followed by this text, and its ? marks take the term's arguments in
 * order. The constructor is package-private, so only classes in app.core can add operators.
 */
package app.core;

/**
 * The comparison of a WhereBuilder term: its toString is the SQL that follows the column name,
 * with a ? for each argument. The LIKE forms put the wildcards around the argument in SQL.
 */
public abstract class CompareOperator {

    private final String sql;

    CompareOperator(String sql) {
        this.sql = sql;
    }

    @Override
    public String toString() {
        return sql;
    }

    /** " IN (?, ?)" for two places. */
    private static String placeholders(int count) {
        // Starts with a space and an opening bracket, puts a comma before every mark but the
        // first, and closes. placeholders(3) gives " (?, ?, ?)", and placeholders(0) gives " ()".
        StringBuilder builder = new StringBuilder(" (");
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ", ?");
        }
        return builder.append(")").toString();
    }

    public static class Equal extends CompareOperator {
        public Equal() {
            super(" = ?");
        }
    }

    public static class NotEqual extends CompareOperator {
        public NotEqual() {
            super(" != ?");
        }
    }

    public static class Greater extends CompareOperator {
        public Greater() {
            super(" > ?");
        }
    }

    public static class GreaterOrEqual extends CompareOperator {
        public GreaterOrEqual() {
            super(" >= ?");
        }
    }

    public static class Less extends CompareOperator {
        public Less() {
            super(" < ?");
        }
    }

    public static class LessOrEqual extends CompareOperator {
        public LessOrEqual() {
            super(" <= ?");
        }
    }

    /** Equal to one of count values. */
    public static class EqualTo extends CompareOperator {
        public EqualTo(int count) {
            super(" IN" + placeholders(count));
        }
    }

    /** Equal to none of count values. */
    public static class NotEqualTo extends CompareOperator {
        public NotEqualTo(int count) {
            super(" NOT IN" + placeholders(count));
        }
    }

    public static class Contains extends CompareOperator {
        public Contains() {
            // The wildcards are joined to the bound value with SQL's || operator, so the argument
            // is passed bare. A % or _ inside it still acts as a wildcard.
            super(" LIKE '%' || ? || '%'");
        }
    }

    public static class NotContains extends CompareOperator {
        public NotContains() {
            super(" NOT LIKE '%' || ? || '%'");
        }
    }

    public static class StartsWith extends CompareOperator {
        public StartsWith() {
            // The wildcard comes only after the argument, so values beginning with it match.
            // EndsWith puts it only before.
            super(" LIKE ? || '%'");
        }
    }

    public static class EndsWith extends CompareOperator {
        public EndsWith() {
            super(" LIKE '%' || ?");
        }
    }
}
