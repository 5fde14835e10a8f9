package app.cookie.store;

import java.net.HttpCookie;

/**
 * An HTTP cookie as the cookie store keeps it: name and value with its attributes, and the time
 * it was made, from which maxAge counts.
 */
public class ClientCookie {
    public final String name;
    public String value;
    public String domain;
    public String path;
    /**
     * Seconds from whenCreated; -1 for a session cookie, 0 for an expired one.
     */
    public long maxAge = -1;
    public boolean secure;
    public boolean httpOnly;
    public int version = 1;
    public long whenCreated;

    public ClientCookie(String name, String value) {
        this.name = name;
        this.value = value;
        this.whenCreated = System.currentTimeMillis();
    }

    /**
     * Session cookies (maxAge < 0) never expire here.
     */
    public boolean hasExpired() {
        if (maxAge == 0) {
            return true;
        }
        if (maxAge < 0) {
            return false;
        }
        return (System.currentTimeMillis() - whenCreated) / 1000 > maxAge;
    }

    /**
     * RFC 2965 domain matching (the rules of java.net.HttpCookie).
     */
    public static boolean domainMatches(String domain, String host) {
        return HttpCookie.domainMatches(domain, host);
    }

    /**
     * Two cookies are one when name and domain (ignoring case) and path are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ClientCookie)) {
            return false;
        }
        ClientCookie other = (ClientCookie) obj;
        return equalsIgnoreCase(name, other.name)
                && equalsIgnoreCase(domain, other.domain)
                && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        int h1 = name == null ? 0 : name.toLowerCase().hashCode();
        int h2 = domain == null ? 0 : domain.toLowerCase().hashCode();
        int h3 = path == null ? 0 : path.hashCode();
        return h1 + h2 + h3;
    }

    private static boolean equalsIgnoreCase(String s, String t) {
        if (s == t) {
            return true;
        }
        return s != null && s.equalsIgnoreCase(t);
    }

    @Override
    public String toString() {
        return name + "=\"" + value + "\"" + (path != null ? ";$Path=\"" + path + "\"" : "")
                + (domain != null ? ";$Domain=\"" + domain + "\"" : "");
    }
}
