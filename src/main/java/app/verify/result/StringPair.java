/*
 * Immutable pair of two strings with null-tolerant equality, a matching hash and "key: value"
 * text.
 */
package app.verify.result;

public class StringPair {
    public final String key;
    public final String value;


    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && StringPair.class == obj.getClass()) {
            StringPair s = (StringPair)obj;
            if (this.key != null) {
                if (!this.key.equals(s.key)) {
                    return false;
                }
            } else if (s.key != null) {
                return false;
            }

            if (this.value != null) {
                return this.value.equals(s.value);
            } else {
                return s.value == null;
            }
        } else {
            return false;
        }
    }


    @Override
    public int hashCode() {
        // Computed as 31 times the key hash plus the value hash, with null counted as 0, so (null,
        // null) hashes to 0.
        int hash = this.key != null ? this.key.hashCode() : 0;
        hash = 31 * hash + (this.value != null ? this.value.hashCode() : 0);
        return hash;
    }


    @Override
    public String toString() {
        // Null prints as an empty string, so ("a", null) and ("a", "") both print "a: " yet are
        // not equal.
        String keyText = this.key != null ? this.key : "";
        String valueText = this.value != null ? this.value : "";
        return keyText + ": " + valueText;
    }
}
