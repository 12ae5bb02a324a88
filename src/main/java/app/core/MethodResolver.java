/*
 * Ranks and checks reflective signatures by comparing lists of Class objects. isApplicable tests
 * whether each entry of the first list can be assigned to the matching entry of the second, with
 * boxing and primitive widening. compareDistance decides which of two parameter lists fits the
 * actual argument types more closely by summing a per-position cost. Both rest on two
 * primitive/wrapper maps that are built once when the class loads. makeAccessible and
 * isPublicMember are separate access checks on members.
 */
package app.core;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

final class MethodResolver {

    /**
     * Widening ladder that calculateDistance walks one step at a time, in the order byte, short,
     * char, int, long, float, double; each step costs 0.1.
     */
    private static final Class<?>[] NUMERIC_TYPES = new Class[] {Byte.TYPE, Short.TYPE, Character.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE};
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;

    static {
        PRIMITIVE_TO_WRAPPER = new HashMap();
        PRIMITIVE_TO_WRAPPER.put(Boolean.TYPE, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(Byte.TYPE, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(Character.TYPE, Character.class);
        PRIMITIVE_TO_WRAPPER.put(Short.TYPE, Short.class);
        PRIMITIVE_TO_WRAPPER.put(Integer.TYPE, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(Long.TYPE, Long.class);
        PRIMITIVE_TO_WRAPPER.put(Double.TYPE, Double.class);
        PRIMITIVE_TO_WRAPPER.put(Float.TYPE, Float.class);
        // void maps to itself, so the loop below skips it and the reverse map ends up holding only
        // the eight wrapper classes.
        PRIMITIVE_TO_WRAPPER.put(Void.TYPE, Void.TYPE);
        WRAPPER_TO_PRIMITIVE = new HashMap();
        for (Class cls : PRIMITIVE_TO_WRAPPER.keySet()) {
            Class ls = (Class) PRIMITIVE_TO_WRAPPER.get(cls);
            if (!cls.equals(ls)) {
                WRAPPER_TO_PRIMITIVE.put(ls, cls);
            }
        }
    }

    static boolean isApplicable(Class<?>[] parameters, Class<?>[] arguments, boolean allowBoxing) {
        if (!ClassArrays.isSameLength(parameters, arguments)) {
            return false;
        }
        // Null arrays that pass the length check are treated as empty.
        if (parameters == null) {
            parameters = ClassArrays.EMPTY_CLASS_ARRAY;
        }
        if (arguments == null) {
            arguments = ClassArrays.EMPTY_CLASS_ARRAY;
        }
        for (int i = 0; i < parameters.length; i++) {
            // Boxing is applied here, so Integer against long passes: it is unboxed to int, which
            // then widens to long.
            if (!isAssignable(parameters[i], arguments[i], true)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrapperToPrimitive(Class class1) {
        // Returns null for any class that is not one of the eight wrappers, primitives included.
        return (Class) WRAPPER_TO_PRIMITIVE.get(class1);
    }

    // lower values mean a closer match between the two type lists
    private static float calculateDistance(Class<?>[] parameters, Class<?>[] arguments) {
        // compareDistance passes the actual argument types first and a candidate's parameter types
        // second, so each position measures how far an argument is from its declared type.
        float f = 0.0f;
        for (int i = 0; i < parameters.length; i++) {
            float f2;
            Class class1 = parameters[i];
            Class class2 = arguments[i];
            if (!class2.isPrimitive()) {
                f2 = 0.0f;
                // For a reference target, the argument's superclass chain is climbed at one point
                // per step; ArrayList to Object costs 3 (ArrayList, AbstractList,
                // AbstractCollection).
                while (class1 != null && !class2.equals(class1)) {
                    // An interface target stops the climb with a quarter point as soon as the
                    // current class is assignable to it, so ArrayList to List costs 0.25.
                    if (class2.isInterface() && isAssignable(class1, class2, true)) {
                        f2 += 0.25f;
                        break;
                    }
                    f2 += 1.0f;
                    class1 = class1.getSuperclass();
                }
                // Running off the top of the chain, or starting from a null entry, adds 1.5;
                // String to Integer costs 1 + 1 + 1.5 = 3.5.
                if (class1 == null) {
                    f2 += 1.5f;
                }
            } else {
                f2 = 0.0f;
                if (!class1.isPrimitive()) {
                    // A wrapper argument pays 0.1 for unboxing before the ladder walk.
                    f2 = 0.0f + 0.1f;
                    class1 = wrapperToPrimitive(class1);
                }
                // Adds 0.1 per widening step until the target is reached; Integer to double costs
                // 0.1 for unboxing plus int to long, long to float and float to double, 0.4 in
                // all.
                for (int i2 = 0; class1 != class2 && i2 < NUMERIC_TYPES.length; i2++) {
                    if (class1 == NUMERIC_TYPES[i2]) {
                        f2 += 0.1f;
                        if (i2 < NUMERIC_TYPES.length - 1) {
                            class1 = NUMERIC_TYPES[i2 + 1];
                        }
                    }
                }
            }
            f += f2;
        }
        return f;
    }

    /**
     * Answers whether a value of class1 can go into a slot of class2.
     */
    private static boolean isAssignable(Class<?> class1, Class<?> class2, boolean isBoxingAllowed) {
        if (class2 == null) {
            return false;
        }
        // A null class1 stands for a null value, which fits any reference type but no primitive.
        if (class1 == null) {
            return !class2.isPrimitive();
        } else {
            if (isBoxingAllowed) {
                // With boxing, a primitive source is boxed for a reference target and a wrapper is
                // unboxed for a primitive target; a non-wrapper reference fails against a
                // primitive.
                if (class1.isPrimitive() && !class2.isPrimitive()) {
                    class1 = class1 != null && class1.isPrimitive() ? (Class) PRIMITIVE_TO_WRAPPER.get(class1) : class1;
                    if (class1 == null) {
                        return false;
                    }
                }
                if (class2.isPrimitive() && !class1.isPrimitive()) {
                    class1 = wrapperToPrimitive(class1);
                    if (class1 == null) {
                        return false;
                    }
                }
            }
            if (class1.equals(class2)) {
                return true;
            }
            if (!class1.isPrimitive()) {
                // For a reference source, ordinary subclass and interface assignability decides.
                return class2.isAssignableFrom(class1);
            }
            // A primitive never fits a reference type once boxing has been skipped.
            if (!class2.isPrimitive()) {
                return false;
            }
            // Primitive widening table: byte widens to short but not to char, char and short do
            // not widen to each other, and boolean and double widen to nothing.
            if (Integer.TYPE.equals(class1)) {
                return Long.TYPE.equals(class2) || Float.TYPE.equals(class2) || Double.TYPE.equals(class2);
            } else {
                if (Long.TYPE.equals(class1)) {
                    return Float.TYPE.equals(class2) || Double.TYPE.equals(class2);
                } else {
                    if (Boolean.TYPE.equals(class1)) {
                        return false;
                    }
                    if (Double.TYPE.equals(class1)) {
                        return false;
                    }
                    if (Float.TYPE.equals(class1)) {
                        return Double.TYPE.equals(class2);
                    } else {
                        if (Character.TYPE.equals(class1)) {
                            return Integer.TYPE.equals(class2) || Long.TYPE.equals(class2) || Float.TYPE.equals(class2) || Double.TYPE.equals(class2);
                        } else {
                            if (Short.TYPE.equals(class1)) {
                                return Integer.TYPE.equals(class2) || Long.TYPE.equals(class2) || Float.TYPE.equals(class2) || Double.TYPE.equals(class2);
                            } else {
                                if (Byte.TYPE.equals(class1)) {
                                    return Short.TYPE.equals(class2) || Integer.TYPE.equals(class2) || Long.TYPE.equals(class2) || Float.TYPE.equals(class2) || Double.TYPE.equals(class2);
                                } else {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    static boolean makeAccessible(AccessibleObject accessibleObject) {
        if (accessibleObject != null && !accessibleObject.isAccessible()) {
            // The cast holds for Field, Method and Constructor, which all implement Member. The
            // mask 7 below is PUBLIC (1) + PRIVATE (2) + PROTECTED (4), so a result of zero means
            // the declaring class has none of them.
            Member member = (Member) accessibleObject;
            // public member of a package-private class
            if (!accessibleObject.isAccessible() && Modifier.isPublic(member.getModifiers()) && (member.getDeclaringClass().getModifiers() & 7) == 0) {
                // Returns true only when setAccessible succeeds; a SecurityException gives false.
                try {
                    accessibleObject.setAccessible(true);
                    return true;
                } catch (SecurityException e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    static boolean isPublicMember(Member member) {
        // Null gives false, and so does a synthetic member even when it is public.
        return member != null && Modifier.isPublic(member.getModifiers()) && !member.isSynthetic();
    }

    /**
     * Returns -1 when parameters1 fits arguments more closely, 1 when parameters2 does, and 0 on
     * equal cost. Both parameter arrays must be at least as long as arguments, because the
     * distance loop runs over the arguments.
     */
    static int compareDistance(Class<?>[] parameters1, Class<?>[] parameters2, Class<?>[] arguments) {
        float calculateDistance1 = calculateDistance(arguments, parameters1);
        float calculateDistance2 = calculateDistance(arguments, parameters2);
        return calculateDistance1 < calculateDistance2 ? -1 : calculateDistance2 < calculateDistance1 ? 1 : 0;
    }

}
