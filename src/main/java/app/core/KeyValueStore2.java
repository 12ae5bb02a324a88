package app.core;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.io.Serializable;
import java.util.Set;

@Metadata(
   mv = {1, 1, 5},
   d1 = {"\u0000P\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0007\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0010\u0011\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\"\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u000b\bf\u0018\u00002\u00020\u0001J&\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0006\u001a\u00020\u00032\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J&\u0010\b\u001a\u00020\t2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0006\u001a\u00020\t2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J&\u0010\n\u001a\u00020\u000b2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0006\u001a\u00020\u000b2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J&\u0010\f\u001a\u00020\r2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0006\u001a\u00020\r2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J;\u0010\u000e\u001a\n\u0012\u0004\u0012\u0002H\u0010\u0018\u00010\u000f\"\u0004\b\u0000\u0010\u00102\u0006\u0010\u0004\u001a\u00020\u00052\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u0002H\u00100\u00122\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&\u00a2\u0006\u0002\u0010\u0013J;\u0010\u0014\u001a\u0004\u0018\u0001H\u0010\"\b\b\u0000\u0010\u0010*\u00020\u00152\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\f\u0010\u0011\u001a\b\u0012\u0004\u0012\u0002H\u00100\u00122\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&\u00a2\u0006\u0002\u0010\u0016J*\u0010\u0017\u001a\u0004\u0018\u00010\u00052\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\n\b\u0002\u0010\u0018\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J\"\u0010\u0019\u001a\n\u0012\u0004\u0012\u00020\u0005\u0018\u00010\u001a2\u0006\u0010\u0004\u001a\u00020\u00052\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J$\u0010\u001b\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0018\u001a\u00020\u00032\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J$\u0010\u001d\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0018\u001a\u00020\t2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J$\u0010\u001e\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0018\u001a\u00020\u000b2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J$\u0010\u001f\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u0018\u001a\u00020\r2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J3\u0010 \u001a\u00020\u001c\"\u0004\b\u0000\u0010\u00102\u0006\u0010\u0004\u001a\u00020\u00052\f\u0010\u0018\u001a\b\u0012\u0004\u0012\u0002H\u00100\u000f2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&\u00a2\u0006\u0002\u0010!J1\u0010\"\u001a\u00020\u001c\"\b\b\u0000\u0010\u0010*\u00020\u00152\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0018\u001a\u0002H\u00102\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&\u00a2\u0006\u0002\u0010#J&\u0010$\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\u0010\u0018\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J(\u0010%\u001a\u00020\u001c2\u0006\u0010\u0004\u001a\u00020\u00052\f\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u00050\u001a2\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&J\u001c\u0010&\u001a\u00020\u001c2\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\b\b\u0002\u0010\u0007\u001a\u00020\u0003H&\u00a8\u0006'"},
   d2 = {"Lcom/quavivik/hsinterface/storage/IStorage;", "", "getBoolean", "", "key", "", "default", "isFinalKey", "getFloat", "", "getInt", "", "getLong", "", "getObjectArray", "", "T", "className", "Ljava/lang/Class;", "(Ljava/lang/String;Ljava/lang/Class;Z)[Ljava/lang/Object;", "getSerializableObject", "Ljava/io/Serializable;", "(Ljava/lang/String;Ljava/lang/Class;Z)Ljava/io/Serializable;", "getString", "value", "getStringSet", "", "putBoolean", "", "putFloat", "putInt", "putLong", "putObjectArray", "(Ljava/lang/String;[Ljava/lang/Object;Z)V", "putSerializableObject", "(Ljava/lang/String;Ljava/io/Serializable;Z)V", "putString", "putStringSet", "remove", "functionlib_release"},
   k = 1,
   bv = {1, 0, 1}
)
public interface KeyValueStore2 {
   void putString(@Nullable String key, @Nullable String value, boolean isFinalKey);

   @Nullable
   String getString(@Nullable String key, @Nullable String defaultValue, boolean isFinalKey);

   void putInt(@Nullable String key, int value, boolean isFinalKey);

   int getInt(@Nullable String key, int defaultValue, boolean isFinalKey);

   void putLong(@Nullable String key, long value, boolean isFinalKey);

   long getLong(@Nullable String key, long defaultValue, boolean isFinalKey);

   void putBoolean(@Nullable String key, boolean value, boolean isFinalKey);

   boolean getBoolean(@Nullable String key, boolean defaultValue, boolean isFinalKey);

   void putFloat(@Nullable String key, float value, boolean isFinalKey);

   float getFloat(@Nullable String key, float defaultValue, boolean isFinalKey);

   <T extends Serializable> void putSerializableObject(@NotNull String key, @NotNull T value, boolean isFinalKey);

   @Nullable
   <T extends Serializable> T getSerializableObject(@Nullable String key, @NotNull Class<T> className, boolean isFinalKey);

   <T> void putObjectArray(@NotNull String key, @NotNull T[] value, boolean isFinalKey);

   @Nullable
   <T> T[] getObjectArray(@NotNull String key, @NotNull Class<T> className, boolean isFinalKey);

   void putStringSet(@NotNull String key, @NotNull Set<String> value, boolean isFinalKey);

   @Nullable
   Set<String> getStringSet(@NotNull String key, boolean isFinalKey);

   void remove(@Nullable String key, boolean isFinalKey);

   // Default-argument bridges: each set bit in mask replaces that parameter with its default value.
   @Metadata(
      mv = {1, 1, 5},
      k = 3,
      bv = {1, 0, 1}
   )
   public static final class StateFlowBuilder {
      public static void putString(KeyValueStore2 storage, String key, String value, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putString");
         } else {
            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            storage.putString(key, value, isFinalKey);
         }
      }

      @Nullable
      public static String getString(KeyValueStore2 storage, String key, String defaultValue, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getString");
         } else {
            if ((mask & 2) != 0) {
               defaultValue = null;
            }

            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            return storage.getString(key, defaultValue, isFinalKey);
         }
      }

      public static void putInt(KeyValueStore2 storage, String key, int value, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putInt");
         } else {
            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            storage.putInt(key, value, isFinalKey);
         }
      }

      public static int getInt(KeyValueStore2 storage, String key, int defaultValue, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInt");
         } else {
            if ((mask & 2) != 0) {
               defaultValue = -1;
            }

            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            return storage.getInt(key, defaultValue, isFinalKey);
         }
      }

      public static void putLong(KeyValueStore2 storage, String key, long value, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putLong");
         } else {
            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            storage.putLong(key, value, isFinalKey);
         }
      }

      public static long getLong(KeyValueStore2 storage, String key, long defaultValue, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLong");
         } else {
            if ((mask & 2) != 0) {
               defaultValue = -1L;
            }

            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            return storage.getLong(key, defaultValue, isFinalKey);
         }
      }

      public static void putBoolean(KeyValueStore2 storage, String key, boolean value, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putBoolean");
         } else {
            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            storage.putBoolean(key, value, isFinalKey);
         }
      }

      public static boolean getBoolean(KeyValueStore2 storage, String key, boolean defaultValue, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBoolean");
         } else {
            if ((mask & 2) != 0) {
               defaultValue = false;
            }

            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            return storage.getBoolean(key, defaultValue, isFinalKey);
         }
      }

      public static void putFloat(KeyValueStore2 storage, String key, float value, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putFloat");
         } else {
            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            storage.putFloat(key, value, isFinalKey);
         }
      }

      public static float getFloat(KeyValueStore2 storage, String key, float defaultValue, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFloat");
         } else {
            if ((mask & 2) != 0) {
               defaultValue = -1.0F;
            }

            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            return storage.getFloat(key, defaultValue, isFinalKey);
         }
      }

      public static void putSerializableObject(KeyValueStore2 storage, String key, Serializable value, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putSerializableObject");
         } else {
            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            storage.putSerializableObject(key, value, isFinalKey);
         }
      }

      @Nullable
      public static Serializable getSerializableObject(KeyValueStore2 storage, String key, Class className, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSerializableObject");
         } else {
            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            return storage.getSerializableObject(key, className, isFinalKey);
         }
      }

      public static void putObjectArray(KeyValueStore2 storage, String key, Object[] value, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putObjectArray");
         } else {
            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            storage.putObjectArray(key, value, isFinalKey);
         }
      }

      @Nullable
      public static Object[] getObjectArray(KeyValueStore2 storage, String key, Class className, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getObjectArray");
         } else {
            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            return storage.getObjectArray(key, className, isFinalKey);
         }
      }

      public static void putStringSet(KeyValueStore2 storage, String key, Set value, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putStringSet");
         } else {
            if ((mask & 4) != 0) {
               isFinalKey = true;
            }

            storage.putStringSet(key, value, isFinalKey);
         }
      }

      @Nullable
      public static Set getStringSet(KeyValueStore2 storage, String key, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getStringSet");
         } else {
            if ((mask & 2) != 0) {
               isFinalKey = true;
            }

            return storage.getStringSet(key, isFinalKey);
         }
      }

      public static void remove(KeyValueStore2 storage, String key, boolean isFinalKey, int mask, Object superCall) {
         if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: remove");
         } else {
            if ((mask & 2) != 0) {
               isFinalKey = true;
            }

            storage.remove(key, isFinalKey);
         }
      }
   }
}
