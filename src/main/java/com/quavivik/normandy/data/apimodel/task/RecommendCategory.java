package com.quavivik.normandy.data.apimodel.task;

import java.io.Serializable;

/**
 * A recommended category of a task; the old screens read none of its fields.
 */
public class RecommendCategory implements Serializable {
}
