package app.core;

/**
 * The signature of a member with code (a method or constructor): after the common fields, its string
 * form holds the parameter types (3), parameter names (4) and exception types (5). The parameter names
 * are not kept.
 */
abstract class MemberBase extends MemberSignature {

    private Class[] parameterTypes;
    private Class[] exceptionTypes;

    MemberBase(int modifiers, String name, Class declaringType, Class[] parameterTypes, String[] parameterNames,
               Class[] exceptionTypes) {
        super(modifiers, name, declaringType);
        this.parameterTypes = parameterTypes;
        this.exceptionTypes = exceptionTypes;
    }

    MemberBase(String stringForm) {
        super(stringForm);
    }

    public Class[] getParameterTypes() {
        if (parameterTypes == null) {
            parameterTypes = classesForIndex(3);
        }
        return parameterTypes;
    }

    public Class[] getExceptionTypes() {
        if (exceptionTypes == null) {
            exceptionTypes = classesForIndex(5);
        }
        return exceptionTypes;
    }

    /** The type at that field of the string form, such as the return type (6) of a method. */
    Class resolveType(int index) {
        return classForIndex(index);
    }
}
