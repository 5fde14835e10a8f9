package app.cookie.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A ClientCookie that can be written to and read back from a preference string (hex of its
 * serialised form).
 */
public class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381323722046732L;

    private transient ClientCookie cookie;

    public SerializableCookie(ClientCookie cookie) {
        this.cookie = cookie;
    }

    public ClientCookie getHttpCookie() {
        return cookie;
    }

    public boolean hasExpired() {
        return cookie.hasExpired();
    }

    public long getWhenCreated() {
        return cookie.whenCreated;
    }

    /**
     * Hex string of the serialised cookie, or null when it cannot be written.
     */
    public String encode() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(this);
            outputStream.close();
        } catch (IOException e) {
            return null;
        }
        return toHex(os.toByteArray());
    }

    /**
     * Reads a cookie written by encode; null when the string is not one.
     */
    public static SerializableCookie decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            byte[] bytes = fromHex(encoded);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = in.readObject();
            in.close();
            return object instanceof SerializableCookie ? (SerializableCookie) object : null;
        } catch (Throwable e) {
            return null;
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name);
        out.writeObject(cookie.value);
        out.writeObject(cookie.domain);
        out.writeObject(cookie.path);
        out.writeLong(cookie.maxAge);
        out.writeBoolean(cookie.secure);
        out.writeBoolean(cookie.httpOnly);
        out.writeInt(cookie.version);
        out.writeLong(cookie.whenCreated);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        cookie = new ClientCookie(name, value);
        cookie.domain = (String) in.readObject();
        cookie.path = (String) in.readObject();
        cookie.maxAge = in.readLong();
        cookie.secure = in.readBoolean();
        cookie.httpOnly = in.readBoolean();
        cookie.version = in.readInt();
        cookie.whenCreated = in.readLong();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase();
    }

    private static byte[] fromHex(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SerializableCookie)) {
            return false;
        }
        ClientCookie other = ((SerializableCookie) obj).cookie;
        return cookie == null ? other == null : cookie.equals(other);
    }

    @Override
    public int hashCode() {
        return cookie == null ? 0 : cookie.hashCode();
    }
}
