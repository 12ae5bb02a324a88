/*
 * Describes a constructor's generic parameter types, parameter classes and exception classes, on
 * top of MemberInfo.
 */
package app.core;

import java.lang.reflect.Type;

public interface ConstructorInfo extends MemberInfo {
   
	Type[] getGenericParameterTypes();
	   
	ValueType<?>[] getParameterClasses();
	   
	ValueType<?>[] getExceptionClasses();
}
