/*
 * Obtains sun.misc.Unsafe by reflection and builds atomic read-modify-write helpers for int fields
 * on its compare-and-swap. When reflection fails, UNSAFE stays null and every helper throws
 * NullPointerException, so callers should check isAvailable first. objectFieldOffset supplies the
 * addr argument that the other helpers take.
 */
package app.core;

import java.lang.reflect.Field;

@SuppressWarnings("restriction")
public final class UnsafeAccess {

	public static final sun.misc.Unsafe UNSAFE;

	static {
		sun.misc.Unsafe unsafe;
		try {
			Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			unsafe = (sun.misc.Unsafe) field.get(null);
		} catch (Throwable t) {
			// Catching Throwable leaves UNSAFE null instead of failing class initialisation where
			// the field is hidden or inaccessible.
			unsafe = null;
		}
		UNSAFE = unsafe;
	}

	private UnsafeAccess() {
		throw new IllegalStateException("No instances!");
	}

	public static final boolean isAvailable() {
		return UNSAFE != null;
	}

	public static int getAndIncrementInt(Object object, long addr) {
		// Reads the current value, then tries to swap in v + 1, retrying whenever another thread
		// changed it in between. It returns the value from before the increment, and
		// Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
		while (true) {
			int v = UNSAFE.getIntVolatile(object, addr);
			boolean ok = UNSAFE.compareAndSwapInt(object, addr, v, v + 1);
			if (ok) {
				return v;
			}
		}
	}

	public static int getAndAddInt(Object object, long addr, int increment) {
		while (true) {
			int v = UNSAFE.getIntVolatile(object, addr);
			boolean ok = UNSAFE.compareAndSwapInt(object, addr, v, v + increment);
			if (ok) {
				return v;
			}
		}
	}

	public static int getAndSetInt(Object object, long addr, int value) {
		while (true) {
			int v = UNSAFE.getIntVolatile(object, addr);
			boolean ok = UNSAFE.compareAndSwapInt(object, addr, v, value);
			if (ok) {
				return v;
			}
		}
	}

	public static boolean compareAndSetInt(Object object, long addr, int expect, int update) {
		return UNSAFE.compareAndSwapInt(object, addr, expect, update);
	}

	public static long objectFieldOffset(Class<?> clonz, String name) {
		try {
			Field field = clonz.getDeclaredField(name);
			return UNSAFE.objectFieldOffset(field);
		} catch (NoSuchFieldException e) {
			// A missing field is rethrown as InternalError with the original exception as its
			// cause.
			InternalError error = new InternalError();
			error.initCause(e);
			throw error;
		}
	}
}
