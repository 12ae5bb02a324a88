/*
 * Describes a type for reflection that reaches into AspectJ constructs. Advice, pointcuts, declare
 * statements and parent declarations sit beside the usual field, method, constructor and nesting
 * queries. The type parameter T ties asClass, getEnumConstants and getTypeParameters to one Java
 * class. Lookups by name declare checked exceptions for a missing member.
 */
package app.core;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import org.aspectj.lang.reflect.AdviceKind;
import org.aspectj.lang.reflect.DeclareAnnotation;
import org.aspectj.lang.reflect.NoSuchAdviceException;
import org.aspectj.lang.reflect.NoSuchPointcutException;

/**
 * Extending Type and AnnotatedElement lets an instance stand in where either is expected and
 * answer annotation queries.
 */
public interface ValueType<T> extends Type, AnnotatedElement {
    ValueType<?> getSuperclass();

    Field[] getDeclaredFields();

    ValueType<?> getEnclosingClass();

    ConstructorInfo[] getConstructorInfos();

    Constructor getEnclosingConstructor();

    /**
     * Declares NoSuchAdviceException for a name with no advice, as getDeclaredAdvice also does.
     */
    AdviceInfo getAdvice(String name) throws NoSuchAdviceException;

    ShareRequest[] getPointcuts();

    ShareRequest[] getDeclaredPointcuts();

    MethodInfo[] getMethodSignatures();

    MethodInfo[] getDeclaredMethodSignatures();

    ConstructorInfo[] getDeclaredConstructorInfos();

    /**
     * The only method that returns a plain Class, whose T matches this interface's type parameter.
     */
    Class<T> asClass();

    /**
     * Parameter types are ValueType varargs, so callers holding Class objects must wrap them
     * first.
     */
    Constructor getConstructor(ValueType<?>... parameterTypes) throws NoSuchMethodException;

    Method getMethod(String name, ValueType<?>... parameterTypes) throws NoSuchMethodException;

    /**
     * Takes the field's type along with its name, unlike getField, which takes the name alone.
     */
    TypedAccessor getFieldInfo(String name, ValueType<?> fieldType) throws NoSuchFieldException;

    ShareRequest getPointcut(String name) throws NoSuchPointcutException;

    TypedAccessor[] getFieldInfos();

    TypeInfo[] getTypeInfos();

    ValueType<?>[] getClasses();

    AdviceModel[] getAdviceModels();

    int getModifiers();

    /**
     * The ValueType before the varargs is a separate target type, the same leading argument that
     * getConstructorInfo and both method-signature lookups take.
     */
    ConstructorInfo getDeclaredConstructorInfo(ValueType<?> target, ValueType<?>... parameterTypes) throws NoSuchMethodException;

    ShareRequest getDeclaredPointcut(String name) throws NoSuchPointcutException;

    TypedAccessor[] getDeclaredFieldInfos();

    DeclareInfo[] getDeclareInfos();

    ShareResultSource getModelDetail();

    DeclareAnnotation[] getDeclareAnnotations();

    ParentsDeclaration[] getParentsDeclarations();

    T[] getEnumConstants();

    String getName();

    Constructor getDeclaredConstructor(ValueType<?>... parameterTypes) throws NoSuchMethodException;

    Field getField(String name) throws NoSuchFieldException;

    boolean isInstance(Object obj);

    TypeVariable<Class<T>>[] getTypeParameters();

    boolean isAnnotation();

    Package getPackage();

    Field getDeclaredField(String name) throws NoSuchFieldException;

    Method getDeclaredMethod(String name, ValueType<?>... parameterTypes) throws NoSuchMethodException;

    MethodInfo getMethodSignature(String name, ValueType<?> target, ValueType<?>... parameterTypes) throws NoSuchMethodException;

    /**
     * AdviceKind varargs let several kinds be requested in one call.
     */
    AdviceInfo[] getAdviceByKind(AdviceKind... kinds);

    boolean isAnonymousClass();

    boolean isArray();

    ValueType<?> getDeclaringType();

    boolean isEnum();

    ValueType<?>[] getDeclaredClasses();

    boolean isInterface();

    boolean isLocalClass();

    AdviceInfo getDeclaredAdvice(String name) throws NoSuchAdviceException;

    TypedAccessor getDeclaredFieldInfo(String name, ValueType<?> fieldType) throws NoSuchFieldException;

    ConstructorInfo getConstructorInfo(ValueType<?> target, ValueType<?>... parameterTypes) throws NoSuchMethodException;

    MethodInfo getDeclaredMethodSignature(String name, ValueType<?> target, ValueType<?>... parameterTypes) throws NoSuchMethodException;

    ValueType<?>[] getInterfaces();

    AdviceInfo[] getDeclaredAdviceByKind(AdviceKind... kinds);

    boolean isMemberClass();

    boolean isPrimitive();

    Constructor[] getConstructors();

    Field[] getFields();

    Method[] getMethods();

    boolean isAspect();

    /**
     * Returns a plain Type, unlike getSuperclass, which returns a ValueType.
     */
    Type getGenericSuperclass();

    Constructor[] getDeclaredConstructors();

    Method getEnclosingMethod();

    Method[] getDeclaredMethods();
}
