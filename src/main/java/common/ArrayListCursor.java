/*
 * Cursor built from in-memory rows. Each inner list gives one row's values in the order of
 * columnNames.
 */
package common;

import android.database.MatrixCursor;

import java.util.ArrayList;

/**
 * A cursor over rows held in lists, one list a row, in the order of the column names.
 */
public class ArrayListCursor extends MatrixCursor {

    public ArrayListCursor(String[] columnNames, ArrayList<ArrayList> rows) {
        // rows.size() is only the initial capacity. The rows themselves are added one by one
        // below.
        super(columnNames, rows.size());
        for (ArrayList row : rows) {
            addRow(row);
        }
    }
}
