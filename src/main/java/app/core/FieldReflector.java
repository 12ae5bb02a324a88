/*
 * Finds fields by name across a class hierarchy, caches each lookup in a static map, and reads or
 * writes field values after forcing them accessible. A lookup first walks declared fields up the
 * superclass chain. It then falls back to public fields over the types ClassArrays.hierarchyOf
 * returns, and fails if more than one of them matches. Four message strings built in the static
 * initializer are the argument-check texts passed to Preconditions2. Every access to the cache map
 * synchronizes on the map itself.
 */
package app.core;

import android.text.TextUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class FieldReflector {

  /**
   * Created at the end of the static initializer, after messages.
   */
  private static Map<String, Field> fieldCache;
  private static final String[] messages;

  // 依次解码四条消息文本
  static {
    // Fills decoded in slot order 0, 1, 2, 3. step selects the next slot and restarts the outer
    // loop, which ends once slot 3 is written. The inner loop alternates between an end check and
    // rewriting one character, so each character is transformed once before the string is
    // interned.
    String[] decoded = new String[4];
    int slot = 0;
    String s = "";
    int step = -1;
    rebuild: while (true) {
      char[] chars = s.toCharArray();
      int charsLen = chars.length;
      int index = 0;
      boolean checkEnd = charsLen > 1;
      while (true) {
        if (checkEnd) {
          if (charsLen <= index) {
            String value = new String(chars).intern();
            switch (step) {
              case 0:
                decoded[slot] = value;
                slot = 2;
                s = "";
                step = 1;
                continue rebuild;
              case 1:
                decoded[slot] = value;
                slot = 3;
                s = "";
                step = 2;
                continue rebuild;
              case 2:
                decoded[slot] = value;
                break rebuild;
              default:
                decoded[slot] = value;
                slot = 1;
                s = "";
                step = 0;
                continue rebuild;
            }
          }
          checkEnd = false;
        } else {
          char c = chars[index];
          int key;
          switch (index % 5) {
            case 0:
              key = 23;
              break;
            case 1:
              key = 99;
              break;
            case 2:
              key = 10;
              break;
            case 3:
              key = 13;
              break;
            default:
              key = 61;
              break;
          }
          chars[index] = (char) (c ^ key);
          index++;
          checkEnd = true;
        }
      }
    }
    messages = decoded;
    fieldCache = new HashMap<String, Field>();
  }
    
  private static Field findFieldInHierarchy(Class<?> clazz, String name, boolean forWrite) {
    Preconditions2.checkArgument(clazz != null, messages[2]);
    Preconditions2.checkArgument(!TextUtils.isEmpty(name), messages[3]);

    StringBuilder keyBuilder = new StringBuilder();
    keyBuilder.append(clazz.toString()).append("").append(name);
    // The key joins the class's toString and the field name, so the same name on different classes
    // gets separate entries.
    String key = keyBuilder.toString();
    Field result = null;

    synchronized (fieldCache) {
      // The lock is held only for the lookup, not for the search below, so two threads may both
      // search and store the same key.
      result = fieldCache.get(key);
    }

    if (result != null) {
      // A cached field is switched to accessible again if needed before it is returned.
      if (!result.isAccessible()) {
        result.setAccessible(true);
      }
      return result;
    }

    // 首先沿父类链查找声明的变量
    Class<?> classToCheck = clazz;
    while (classToCheck != null) {
      try {
        result = classToCheck.getDeclaredField(name);
        // Only non-public fields are made accessible here; public ones are returned as found.
        if (!Modifier.isPublic(result.getModifiers())) {
          result.setAccessible(true);
        }
        synchronized (fieldCache) {
          fieldCache.put(key, result);
        }
        return result;
      } catch (NoSuchFieldException ex) {
        // After Object the superclass is null, which ends the walk. Since every getDeclaredField
        // call threw, result is still null afterwards.
        classToCheck = classToCheck.getSuperclass();
      }
    }

    // 在 hierarchyOf 返回的类型中查找公共变量, 最多允许一个匹配.
    // 没有则缓存并返回 null
    for (Class<?> ele : ClassArrays.hierarchyOf(clazz)) {
      try {
        Field retf = ele.getField(name);
        // The first public match passes because result is null. A second match fails the check
        // with messages[1], the name and the class.
        Preconditions2.checkArgument(result == null, messages[1], name, clazz);
        result = retf;
      } catch (NoSuchFieldException ex) {
      }
    }
    synchronized (fieldCache) {
      // A null result is stored too, but get then returns null, so a later call for the same key
      // searches again.
      fieldCache.put(key, result);
    }
    return result;
  }

  /**
   * 修改目标实体 <code>targetObject</code> 的属性为指定值 <code>toObject</code>.
   */
  public static void setField(Field field, Object targetObject, Object toObject) throws IllegalAccessException {
    // A null field fails the check with messages[0]. setField and getField share the same
    // accessibility steps.
    Preconditions2.checkArgument(field != null, messages[0]);
    if (!field.isAccessible()) {
      field.setAccessible(true);
    } else {
      MethodResolver.makeAccessible((AccessibleObject) field);
    }
    field.set(targetObject, toObject);
  }

  /**
   * 获取当前实例指定属性值.
   */
  public static Object getField(Field field, Object target) throws IllegalAccessException {
    Preconditions2.checkArgument(field != null, messages[0]);
    if (!field.isAccessible()) {
      field.setAccessible(true);
    } else {
      MethodResolver.makeAccessible((AccessibleObject) field);
    }
    return field.get(target);
  }

  /**
   * 查找指定名称的属性定义, 找不到时返回 null.
   */
  public static Field findField(Class<?> clazz, String fieldName) {
    // The caller gets null when neither the declared-field walk nor the public-field pass finds
    // the name. A null class or an empty name fails the argument checks.
    return findFieldInHierarchy(clazz, fieldName, true);
  }
}
