/*
 * Describes a method: on top of MemberInfo it adds the name, the parameter and return types in
 * generic and ValueType forms, the type parameters and the exception types.
 */
package app.core;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public interface MethodInfo extends MemberInfo {   
	Type[] getGenericParamTypes();
	   
	TypeVariable<Method>[] getTypeParameters();
	   
	Type getGenericReturnType();
	   
	ValueType<?> getReturnType();
	   
	String getName();
	   
	ValueType<?>[] getParameterTypes();
	   
	ValueType<?>[] getExceptionTypes();
}
