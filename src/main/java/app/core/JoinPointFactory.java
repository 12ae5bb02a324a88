package app.core;

/**
 * Makes the join points of the woven code of one source file: method signatures, the static parts that hold them
 * (one a place, made once in the class's static initializer), and the join point of each call.
 */
public final class JoinPointFactory {
    private final String fileName;
    private final Class lexicalClass;
    private int count = 0;

    public JoinPointFactory(String fileName, Class lexicalClass) {
        this.fileName = fileName;
        this.lexicalClass = lexicalClass;
    }

    public static JoinPoint makeJoinPoint(JoinPoint.StaticPart staticPart, Object thisObject, Object target,
                                          Object arg) {
        return new MethodInvocation((JoinPoint.JoinPointStaticPart) staticPart, thisObject, target,
                new Object[]{arg});
    }

    /** kind is such as "method-execution"; line is the line of the member in the source file. */
    public JoinPoint.JoinPointStaticPart makeStaticPart(String kind, DecodeStep signature, int line) {
        return new MethodInvocation.MemberDescriptor(count++, kind, signature,
                new SourceLocationImpl(lexicalClass, fileName, line));
    }

    /**
     * The modifiers are hexadecimal; the types are class names, and the lists are separated by ':'. The parameter
     * names are not kept. The woven code gives "4", "onCreate", "com.foo.MyActivity", "android.os.Bundle",
     * "savedInstanceState", "", "void".
     */
    public DecodeStep makeMethodSignature(String modifiers, String name, String declaringType, String parameterTypes,
                                          String parameterNames, String exceptionTypes, String returnType) {
        return new MethodSignature(Integer.parseInt(modifiers, 16), name, makeClass(declaringType),
                makeClasses(parameterTypes), makeClasses(exceptionTypes), makeClass(returnType));
    }

    private Class[] makeClasses(String names) {
        String[] parts = split(names);
        Class[] classes = new Class[parts.length];
        for (int i = 0; i < parts.length; i++) {
            classes[i] = makeClass(parts[i]);
        }
        return classes;
    }

    private static String[] split(String list) {
        return list == null || list.isEmpty() ? new String[0] : list.split(":");
    }

    /** A type the class loader does not know stands as ClassNotFoundException, as AspectJ does. */
    private Class makeClass(String name) {
        switch (name) {
            case "void": return void.class;
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "char": return char.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            default:
                try {
                    return Class.forName(name, false, lexicalClass.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return ClassNotFoundException.class;
                }
        }
    }

    static final class MethodSignature extends MemberSignature implements DecodeStep {
        private final Class[] parameterTypes;
        private final Class[] exceptionTypes;
        private final Class returnType;

        MethodSignature(int modifiers, String name, Class declaringType, Class[] parameterTypes,
                        Class[] exceptionTypes, Class returnType) {
            super(modifiers, name, declaringType);
            this.parameterTypes = parameterTypes;
            this.exceptionTypes = exceptionTypes;
            this.returnType = returnType;
        }

        /** Such as "void com.foo.MyActivity.onCreate(Bundle)". */
        @Override
        protected String describe(StringMaker sm) {
            StringBuffer buf = new StringBuffer();
            buf.append(sm.typeNameOf(returnType)).append(' ');
            buf.append(sm.typeNameOf(getDeclaringClass())).append('.').append(getName());
            sm.appendParameters(buf, parameterTypes);
            sm.appendExceptions(buf, exceptionTypes);
            return buf.toString();
        }
    }
}
