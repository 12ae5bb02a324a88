/*
 * Holds an authentication scheme and its realm as an immutable value. equals compares both fields
 * through EqualityUtil.equal, hashCode mixes the same two fields so equal challenges hash alike,
 * and toString prints the scheme followed by realm="...".
 */
package app.core;

/**
 * An authentication challenge: a scheme and its realm.
 */
public final class AuthChallenge {

    private final String scheme;
    private final String realm;

    public AuthChallenge(String scheme, String realm) {
        this.scheme = scheme;
        this.realm = realm;
    }

    public String getScheme() {
        return scheme;
    }

    public String getRealm() {
        return realm;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthChallenge
                && EqualityUtil.equal(scheme, ((AuthChallenge) o).scheme)
                && EqualityUtil.equal(realm, ((AuthChallenge) o).realm);
    }

    @Override
    public int hashCode() {
        // Starts from 29 and folds in realm, then scheme, and a null field adds 0. With both
        // fields null the hash is 29*31*31 = 27869.
        int result = 29;
        result = 31 * result + (realm != null ? realm.hashCode() : 0);
        result = 31 * result + (scheme != null ? scheme.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return scheme + " realm=\"" + realm + "\"";
    }
}
