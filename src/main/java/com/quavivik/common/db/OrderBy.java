package com.quavivik.common.db;

/**
 * 排序规则项
 * 
 */
public class OrderBy {
    /** 排序列 */
    private String[] columns;
    /** 排序方式 */
    private Order order;

    /**
     * 构造函数
     * 
     */
    public OrderBy(Order aOrder, String... aColumns) {
        this.columns = aColumns;
        this.order = aOrder;
    }

    /**
     * 排序方式
     * 
     */
    public enum Order {
        ASCEND("ASC"), DESCEND("DESC");
        private String mValue;

        Order(String aValue) {
            this.mValue = aValue;
        }

        /**
         * 取值
         * 
         */
        public String getValue() {
            return mValue;
        }
    }

    /**
     * 描述对象
     * 
     */
    @Override
    public String toString() {
        // With no columns this returns null rather than an empty clause.
        if (columns == null || columns.length == 0) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            result.append(columns[i]);
            if (i < columns.length - 1) {
                if (order != null) {
                    result.append(" ").append(order.getValue());
                }
                result.append(",");
            }
        }

        // The direction follows every column; here it is added after the last one. For example,
        // (DESCEND, "a", "b") gives "a DESC,b DESC", so in SQL both columns are descending.
        if (order != null) {
            result.append(" ").append(order.getValue());
        }

        return result.toString();
    }
}
