package com.quavivik.bisdk.database;

/**
 * The analytics SDK's stored settings could not be written.
 */
public class SharedDatabaseException extends RuntimeException {
}
