/*
 * Immutable name and value pair with equality, hashing and a "name=value" text form. The
 * constructor requires a name but accepts a null value, and every other method relies on that
 * rule. toString builds its text in a char array sized up front from both lengths.
 */
package app.net2;

public class NameValuePair implements Cloneable {
    /**
     * The name.
     */
    public final String name;
    /**
     * The value.
     */
    public final String value;

    /**
     * Creates an instance with the specified name and value.
     *
     * @param name  the name.
     * @param value The value.
     */
    public NameValuePair(String name, String value) {
        super();
        // A null name is rejected here because equals and toString call methods on name without
        // checking it.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }


    /**
     * Object.clone makes a shallow copy, so the copy shares the same final String fields.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        if (object == null) return false;
        if (this == object) return true;
        if (object instanceof NameValuePair) {
            NameValuePair that = (NameValuePair) object;
            // Names are compared directly because the constructor keeps them non-null, while
            // values are compared null-safely, so two pairs with a null value and equal names are
            // equal.
            result = this.name.equals(that.name) && (this.value == null ? that.value == null : this.value.equals(that.value));
        }
        return result;
    }


    @Override
    public int hashCode() {
        int hash = 0;
        if (name != null) {
            hash += name.hashCode();
        }
        // The hash is (nameHash + 629) * 37 + valueHash, for example name "a" (97) with a null
        // value gives (97 + 629) * 37 = 26862.
        hash += 629;
        hash *= 37;
        if (value != null) {
            hash += value.hashCode();
        }
        return hash;
    }


    @Override
    public String toString() {
        // The capacity is the name length plus one for '=' and the value length, for example "k"
        // and "v" give 3, and a null value gives just the name length with no separator.
        int len = this.name.length();
        if (this.value != null) len = len + 1 + this.value.length();

        if (len < 0) throw new IllegalArgumentException("Buffer capacity may not be negative");
        char[] buf = new char[len];

        String name = this.name;
        if (name == null) name = "null";
        int nameLength = name.length();
        int nameEnd = 0 + nameLength;
        int capacity = buf.length;
        if (nameEnd > capacity) {
            int doubled = buf.length << 1;
            char[] tmp = new char[Math.max(doubled, nameEnd)];
            System.arraycopy(buf, 0, tmp, 0, 0);
            buf = tmp;
        }
        name.getChars(0, nameLength, buf, 0);
        int i = nameEnd;

        if (this.value != null) {
            int separatorEnd = i + 1;
            int bufCapacity = buf.length;
            if (separatorEnd > bufCapacity) {
                int doubled = buf.length << 1;
                char[] tmp = new char[Math.max(doubled, separatorEnd)];
                System.arraycopy(buf, 0, tmp, 0, i);
                buf = tmp;
            }
            "=".getChars(0, 1, buf, i);
            int valueStart = separatorEnd;


            String value = this.value;
            if (value == null) value = "null";
            int valueLength = value.length();
            int valueEnd = valueStart + valueLength;
            if (valueEnd > buf.length) {
                int doubled = buf.length << 1;
                char[] tmp = new char[Math.max(doubled, valueEnd)];
                System.arraycopy(buf, 0, tmp, 0, valueStart);
                buf = tmp;
            }
            value.getChars(0, valueLength, buf, valueStart);
            i = valueEnd;
        }

        // Only the first i chars are used, giving "k=v", or just "k" when the value is null.
        return new String(buf, 0, i);
    }


}
