/*
 * Renders and exposes the locked class of a lock signature, built either from a Class directly or
 * from a serialized form.
 */
package app.core;

class LockSignature extends MemberSignature implements ExpandedDecoder {

    LockSignature(Class clazz) {
        super(8, "lock", clazz);
        lockClass = clazz;
    }

    LockSignature(String serializedForm) {
        super(serializedForm);
    }

    @Override
    protected String describe(StringMaker sm) {
        if (lockClass == null) lockClass = classForIndex(3);
        return "lock(" + sm.typeNameOf(lockClass) + ")";
    }

    /**
     * The string constructor leaves lockClass null, so it is filled via classForIndex(3) on first
     * use and then cached.
     */
    public Class getLockClass() {
        if (lockClass == null) {
            lockClass = classForIndex(3);
        }
        return lockClass;
    }

    private Class lockClass;
}
