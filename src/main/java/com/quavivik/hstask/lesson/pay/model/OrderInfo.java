package com.quavivik.hstask.lesson.pay.model;

import java.io.Serializable;

/**
 * The order sent to the order server (as JSON) when content is bought.
 */
public class OrderInfo implements Serializable {
}
