/*
 * Declares a String-keyed store in which every operation except getIterator can throw
 * SnappydbException. Values go in and out through paired put and get methods for each type:
 * primitives, String, byte arrays, Serializable values and arrays, and plain objects read back
 * through a Class token. Key lookups return either String arrays or KeyQuery results, and isOpen,
 * close and destroy cover the store's lifecycle. Only signatures are fixed here, so behaviour on
 * missing keys, empty prefixes or closed stores depends on the implementing class.
 */
package app.core;

import com.snappydb.SnappydbException;

import java.io.Serializable;

public interface KeyValueStore3 {
    String[] findKeysByPrefix(String keyPrefix) throws SnappydbException;

    String[] findKeysPage(String keyPrefix, int start, int length)
            throws SnappydbException;

    <T> T[] getArray(String keyPrefix, Class<T> type)
            throws SnappydbException;

    String[] findKeysBetween(String start, String end, int offset,
                             int length) throws SnappydbException;

    KeyQuery findKeysAfter(String keyPrefix, String key)
            throws SnappydbException;

    /**
     * The only member declared without SnappydbException, so callers need no handler for it.
     */
    BufferConfig getIterator();

    String[] findKeysFrom(String keyPrefix, String key,
                          int iteratorSize) throws SnappydbException;

    String[] findKeysFromTo(String start, String end)
            throws SnappydbException;

    int countKeys(String keyPrefix) throws SnappydbException;

    String[] findKeysWithLimit(String keyPrefix, int limit)
            throws SnappydbException;

    KeyQuery findAll() throws SnappydbException;

    KeyQuery findAllKeys() throws SnappydbException;

    KeyQuery findStartingWith(String keyPrefix) throws SnappydbException;

    KeyQuery findKeysStartingWith(String keyPrefix) throws SnappydbException;

    KeyQuery findRange(String key, String endKey)
            throws SnappydbException;

    boolean isOpen() throws SnappydbException;

    void close() throws SnappydbException;

    void destroy() throws SnappydbException;

    boolean isCollectionPresent(String collectionName)
            throws SnappydbException;

    void putObjectArray(String key, Object[] values) throws SnappydbException;

    void putObject(String key, Object value) throws SnappydbException;

    <T> T getObject(String key, Class<T> className)
            throws SnappydbException;

    void delete(String key) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;

    void putBoolean(String key, boolean value) throws SnappydbException;

    void putSerializable(String key, Serializable value)
            throws SnappydbException;

    void putSerializableArray(String key, Serializable[] values)
            throws SnappydbException;

    void putByteArray(String key, byte[] value) throws SnappydbException;

    void putInt(String key, int value) throws SnappydbException;

    void putDouble(String key, double value) throws SnappydbException;

    void putString(String key, String value) throws SnappydbException;

    byte[] getByteArray(String key) throws SnappydbException;

    <T extends Serializable> T getSerializable(String key, Class<T> className)
            throws SnappydbException;

    <T extends Serializable> T[] getSerializableArray(String key,
                                                      Class<T> className) throws SnappydbException;

    boolean getBoolean(String key) throws SnappydbException;

    int getInt(String key) throws SnappydbException;

    double getDouble(String key) throws SnappydbException;

    String getString(String key) throws SnappydbException;

    void putShort(String key, short value) throws SnappydbException;

    void putFloat(String key, float value) throws SnappydbException;

    void putLong(String key, long value) throws SnappydbException;

    short getShort(String key) throws SnappydbException;

    long getLong(String key) throws SnappydbException;

    float getFloat(String key) throws SnappydbException;

    int compareValues(String key1, String key2) throws SnappydbException;
}
