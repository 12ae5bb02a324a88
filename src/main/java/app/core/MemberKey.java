/*
 * Value key for a class member, made of access flags, owner, name and descriptor, with equals and
 * hashCode over all four so it can key hash maps and sets.
 */
package app.core;

public final class MemberKey {

    final int access;

    final String owner;

    final String name;

    final String descriptor;

    public MemberKey(final int access, final String owner, final String name, final String descriptor) {
        this.access = access;
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
    }

    @Override
    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MemberKey)) {
            return false;
        }
        MemberKey key = (MemberKey) other;
        // Owner, name and descriptor must be non-null, or this and hashCode throw
        // NullPointerException.
        return this.access == key.access && owner.equals(key.owner) && name.equals(key.name)
                && descriptor.equals(key.descriptor);
    }

    @Override
    public int hashCode() {
        // Product of the three string hashes plus access; overflow simply wraps, and equal keys
        // still get equal hashes.
        return this.access + owner.hashCode() * name.hashCode() * descriptor.hashCode();
    }

    @Override
    public String toString() {
        // Formats as owner.name descriptor (access); owner a/B, name f, descriptor ()V and access
        // 1 give a/B.f()V (1).
        return new StringBuffer().append(owner).append('.').append(name).append(descriptor).append(" (").append(access)
                .append(')').toString();
    }

    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public int getAccess() {
        return access;
    }
}
