package com.quavivik.normandy.data.apimodel.plan;

import java.io.Serializable;

/**
 * One task of the day's study plan; the old screens read none of its fields.
 */
public class Plan implements Serializable {
}
