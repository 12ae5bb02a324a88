/*
 * Holds only the untyped fault list of an order creation. Nothing here sets it, so it stays null
 * unless it is filled from outside.
 */
package com.quavivik.hstask.lesson.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * The order the server created, with the faults that kept it from being made (none when it was).
 */
public class OrderCreateRequestData implements Serializable {
    private List<Object> faults;

    public List<Object> getFaults() {
        return faults;
    }
}
