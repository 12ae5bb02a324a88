/*
 * Holds the page size a paged list is set to.
 */
package common;

/**
 * The page size of a paged list.
 */
public class PageHelper {
    private int pageSize;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
