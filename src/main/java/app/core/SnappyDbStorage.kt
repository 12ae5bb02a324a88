/*
 * Exposes one shared database handle through the KeyValueStore interface, so callers can read and
 * write typed values by key without handling exceptions. initDB must run first to open the handle.
 * Until it succeeds, every store call touches the unassigned lateinit property, and the resulting
 * exception is caught like any other. Getters fall back to the caller's default or to null on
 * failure, and setters print the stack trace and drop the write.
 */
package app.core

import android.content.Context
import java.io.Serializable

object SnappyDbStorage : KeyValueStore {
    private val defaultDbName = "HSDB"
    /**
     * Assigned only in initDB; if the open throws, it stays unassigned and later calls fall back.
     */
    lateinit var snappydb: KeyValueStore3
    /**
     * The default name applies only when dbName is omitted; an explicit null is passed on to
     * openDatabase. Failures are printed, not rethrown.
     */
    fun initDB(context: Context, dbName: String? = defaultDbName) { try { snappydb = SnappyDbFactory.openDatabase(context, dbName) } catch (ex: Exception) { ex.printStackTrace() } }
    /**
     * The presence check returns the default for a missing key before any read is tried; getFloat,
     * getInt and getLong repeat this pattern.
     */
    override fun getBoolean(key: String?, default: Boolean): Boolean { try { if (!snappydb.isCollectionPresent(key)) return default; return snappydb.getBoolean(key) } catch (ex: Exception) { ex.printStackTrace(); return default } }
    override fun getFloat(key: String?, default: Float): Float { try { if (!snappydb.isCollectionPresent(key)) return default; return snappydb.getFloat(key) } catch (ex: Exception) { ex.printStackTrace(); return default } }
    override fun getInt(key: String?, default: Int): Int { try { if (!snappydb.isCollectionPresent(key)) return default; return snappydb.getInt(key) } catch (ex: Exception) { ex.printStackTrace(); return default } }
    override fun getLong(key: String?, default: Long): Long { try { if (!snappydb.isCollectionPresent(key)) return default; return snappydb.getLong(key) } catch (ex: Exception) { ex.printStackTrace(); return default } }
    /**
     * Unlike the numeric getters, this has no presence check and prints nothing, so a stored null
     * and any exception both yield the value argument.
     */
    override fun getString(key: String?, value: String?): String? { try { val str = snappydb.getString(key); return if (str == null) value else str } catch (ex: Exception) { return value } }
    override fun putBoolean(key: String?, value: Boolean) { try { snappydb.putBoolean(key, value) } catch (ex: Exception) { ex.printStackTrace() } }
    override fun putFloat(key: String?, value: Float) { try { snappydb.putFloat(key, value) } catch (ex: Exception) { ex.printStackTrace() } }
    override fun putInt(key: String?, value: Int) { try { snappydb.putInt(key, value) } catch (ex: Exception) { ex.printStackTrace() } }
    override fun putLong(key: String?, value: Long) { try { snappydb.putLong(key, value) } catch (ex: Exception) { ex.printStackTrace() } }
    override fun putString(key: String?, value: String?) { try { snappydb.putString(key, value) } catch (ex: Exception) { ex.printStackTrace() } }
    override fun <T : Serializable> putSerializableObject(key: String, value: T) { try { snappydb.putSerializable(key, value) } catch (ex: Exception) { ex.printStackTrace() } }
    /**
     * Null stands for every failure here, including an uninitialized handle.
     */
    override fun <T : Serializable> getSerializableObject(key: String?, className: Class<T>): T? { try { return snappydb.getObject(key, className) } catch (ex: Exception) { return null } }
    override fun <T> getObjectArray(key: String, className: Class<T>): Array<T>? { try { return snappydb.getArray(key, className) } catch (ex: Exception) { return null } }
    override fun <T> putObjectArray(key: String, value: Array<T>) { try { snappydb.putObjectArray(key, value) } catch (ex: Exception) { ex.printStackTrace() } }
    override fun getStringSet(key: String): Set<String>? { try { return snappydb.getSerializableArray(key, String::class.java)?.toSet() } catch (ex: Exception) { return null } }
    /**
     * The set is stored as an array of elements; getStringSet reads it back as String elements and
     * rebuilds a Set.
     */
    override fun putStringSet(key: String, value: Set<String>) { try { snappydb.putSerializableArray(key, value.toTypedArray() as Array<Serializable>) } catch (ex: Exception) { ex.printStackTrace() } }
    override fun remove(key: String?) { try { snappydb.delete(key) } catch (ex: Exception) { ex.printStackTrace() } }
    /**
     * Runs block only for its side effects: the T result is discarded and any exception is
     * printed.
     */
    fun <T> excDB(block: () -> T) { try { block.invoke() } catch (ex: Exception) { ex.printStackTrace() } }
    /**
     * The receiver is the fallback, so 0.excDBRes { snappydb.getInt(k) } gives the stored int, or
     * 0 if the call throws.
     */
    fun <T> T.excDBRes(block: () -> T): T { return try { block.invoke() } catch (ex: Exception) { ex.printStackTrace(); this } }
}
