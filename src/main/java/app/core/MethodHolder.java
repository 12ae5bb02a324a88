package app.core;

import java.lang.reflect.Method;

/**
 * Member source that exposes a reflective Method together with its owner class.
 */
public interface MethodHolder extends MemberSource {
	
	/**
	 * Gets the owner class.
	 *
	 * @return the owner class
	 */
	Class getOwnerClass();
	
	/**
	 * Gets the method.
	 *
	 * @return the method
	 */
	Method getMethod();
}
