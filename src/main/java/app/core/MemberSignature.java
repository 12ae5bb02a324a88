package app.core;

/**
 * The signature of a member of a join point (woven code). It is made from its parts, or from its
 * string form, whose fields are separated by '-' (modifiers in hex, name, declaring type, then the
 * kind's own fields) and whose type lists are separated by ':'; those fields are read when first
 * asked for.
 */
abstract class MemberSignature {

    private int modifiers = -1;
    private String name;
    private Class declaringType;
    private String declaringTypeName;
    private String stringForm;

    MemberSignature(int modifiers, String name, Class declaringType) {
        this.modifiers = modifiers;
        this.name = name;
        this.declaringType = declaringType;
    }

    MemberSignature(String stringForm) {
        this.stringForm = stringForm;
    }

    /** The text of the signature in the style of the maker. */
    protected abstract String describe(StringMaker sm);

    String format(StringMaker sm) {
        return describe(sm);
    }

    public int getModifiers() {
        if (modifiers == -1) {
            modifiers = Integer.parseInt(fieldAt(0), 16);
        }
        return modifiers;
    }

    public String getName() {
        if (name == null) {
            name = fieldAt(1);
        }
        return name;
    }

    public Class getDeclaringClass() {
        if (declaringType == null) {
            declaringType = classForIndex(2);
        }
        return declaringType;
    }

    public String getDeclaringName() {
        if (declaringTypeName == null) {
            declaringTypeName = getDeclaringClass().getName();
        }
        return declaringTypeName;
    }

    String fieldAt(int index) {
        String[] fields = stringForm.split("-", -1);
        return index < fields.length ? fields[index] : "";
    }

    Class classForIndex(int index) {
        return toClass(fieldAt(index));
    }

    Class[] classesForIndex(int index) {
        String field = fieldAt(index);
        if (field.isEmpty()) {
            return new Class[0];
        }
        String[] names = field.split(":");
        Class[] classes = new Class[names.length];
        for (int i = 0; i < names.length; i++) {
            classes[i] = toClass(names[i]);
        }
        return classes;
    }

    /** A type the class loader does not know stands as ClassNotFoundException. */
    private Class toClass(String typeName) {
        switch (typeName) {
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
                    return Class.forName(typeName, false, getClass().getClassLoader());
                } catch (ClassNotFoundException e) {
                    return ClassNotFoundException.class;
                }
        }
    }

    @Override
    public final String toString() {
        return format(StringMaker.shortStyle);
    }
}
