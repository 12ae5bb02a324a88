/*
 * Holds the main file name read from a hybrid package's config; it is null until something fills
 * it.
 */
package com.quavivik.doraemon.model;

import java.io.Serializable;

/**
 * The config of a hybrid package (its mmpconfig.json): the file the package opens with.
 */
public class HJKitHybridPackageConfig implements Serializable {
    private String mainFileName;

    public String getMainFileName() {
        return mainFileName;
    }
}
