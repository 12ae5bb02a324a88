/*
 * Wraps a single WhereBuilder set through either setter, and both setters return the query for
 * chaining. A later call replaces the earlier builder, and both getters give null while none is
 * set.
 */
package app.core;

/**
 * Which rows of the download database a call reads, changes or deletes: a WhereBuilder's clause
 * and its arguments. A query without one matches every row.
 */
public class DownloadQuery {

    private WhereBuilder where;

    public DownloadQuery setWhere(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public DownloadQuery where(WhereBuilder where) {
        return setWhere(where);
    }

    public String getSelection() {
        return where == null ? null : where.getWhereClause();
    }

    public String[] getSelectionArgs() {
        return where == null ? null : where.getWhereArgs();
    }
}
