/*
 * Holds the query parameter names start, limit and order; an offset of 20 and a page size of 10 go
 * out as start=20 and limit=10.
 */
package app.core;

/**
 * The names of the paging parameters of the API: where a page starts, how many items it holds and
 * their order.
 */
public final class PageParams {

    public static final PageParams INSTANCE = new PageParams();
    /**
     * Companion points at the same object as INSTANCE, so either name reaches it.
     */
    public static final PageParams Companion = INSTANCE;

    private static final String PARAM_OFFSET = "start";
    private static final String PARAM_PAGE_SIZE = "limit";
    private static final String PARAM_ORDER = "order";

    private PageParams() {
    }

    public String getParamOffset() {
        return PARAM_OFFSET;
    }

    public String getParamPageSize() {
        return PARAM_PAGE_SIZE;
    }

    /**
     * Another name for the offset key. It and getPARAM_OFFSET return the same value as
     * getParamOffset, as the page-size getters do for limit.
     */
    public String getStartKey() {
        return PARAM_OFFSET;
    }

    public String getLimitKey() {
        return PARAM_PAGE_SIZE;
    }

    public String getPARAM_OFFSET() {
        return PARAM_OFFSET;
    }

    public String getPARAM_PAGE_SIZE() {
        return PARAM_PAGE_SIZE;
    }

    public String getPARAM_ORDER() {
        return PARAM_ORDER;
    }
}
