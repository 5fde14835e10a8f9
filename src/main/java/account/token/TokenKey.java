/*
 * Immutable key-value pair with value-based equality, where both fields may be null and null
 * matches only null. The hash and text forms follow the same null rules, so equal pairs hash alike
 * and can serve as HashMap or HashSet keys.
 */
package account.token;

public final class TokenKey {

    public final String key;
    public final String value;

    public TokenKey(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes rather than instanceof keeps equality symmetric.
        if (obj == null || TokenKey.class != obj.getClass()) {
            return false;
        }
        TokenKey tokenKey = (TokenKey) obj;
        String ownKey = this.key;
        if (ownKey == null ? tokenKey.key != null : !ownKey.equals(tokenKey.key)) {
            return false;
        }
        String ownValue = this.value;
        String otherValue = tokenKey.value;
        if (ownValue != null) {
            return ownValue.equals(otherValue);
        }
        if (otherValue == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int keyHash;
        String keyText = this.key;
        int valueHash = 0;
        if (keyText != null) {
            keyHash = keyText.hashCode();
        } else {
            keyHash = 0;
        }
        // Combines as 31*keyHash + valueHash with null counted as 0. For example, key null and
        // value null hash to 0, and the same string as key alone versus value alone gives
        // different hashes.
        int result = keyHash * 31;
        String valueText = this.value;
        if (valueText != null) {
            valueHash = valueText.hashCode();
        }
        return result + valueHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String keyText = this.key;
        // Nulls print as empty text, so key "a" with a null value gives "a: ", the same as an
        // empty-string value.
        if (keyText == null) {
            keyText = "";
        }
        sb.append(keyText);
        sb.append(": ");
        String valueText = this.value;
        if (valueText == null) {
            valueText = "";
        }
        sb.append(valueText);
        return sb.toString();
    }
}
