package app.core;

/**
 * Object for representing Key/Value pair. The overridden toString returns a
 * string delimited by ":"
 */
public final class KeyValuePair {

    private String key;
    private String value;

    public KeyValuePair(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    public String toString() {
        return key + ": " + value;
    }

    public boolean equals(Object o) {
        if (o instanceof KeyValuePair) {
            KeyValuePair kvp = (KeyValuePair) o;
            return kvp.key.equalsIgnoreCase(key) && kvp.value.equalsIgnoreCase(value);
        }
        return false;
    }

    public int hashCode() {
        // folds case as equals does, so pairs that equal each other hash alike
        int hash = 0;
        for (char c : toString().toCharArray()) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(c));
        }
        return hash;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
