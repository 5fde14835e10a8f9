/*
 * Keeps client cookies in memory, keyed by URI. Cookies with a positive max age are mirrored to
 * Android shared preferences and the rest to a static in-process map. The constructor loads both
 * sources into cookieMap, and a background task then folds https entries into their http
 * counterparts and rewrites the preferences. add rebuilds the key from the cookie's domain and
 * path, replaces an equal cookie and persists it. get returns the stored cookies whose host and
 * path match the request, leaving out expired ones. Storage keys are the URI string, a '|' and the
 * cookie name.
 */
package app.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import j.g.n.g.executor.PoolTask;
import app.common.prefs.SharedPrefsUtil;

/**
 * Cookie store.
 */
public class PersistentCookieStore implements CookieStore2 {
    public static final String TAG = "e";

    /**
     * Shared by every instance and held only in memory, with keys in the same form as the
     * preferences, so each new store reloads these entries without writing them to disk.
     */
    public static final Map<String, String> sessionCookies = new LinkedHashMap<>();

    /**
     * Read only in the constructor, so it must be set before construction to choose a preferences
     * file other than "cookieStore".
     */
    public static String prefsName;



    /**
     * Store for every URI, meaning that they key set must have every cookie's access URI.
     */
    public final Map<URI, Set<SerializableCookie>> cookieMap = new LinkedHashMap<>();
    public final SharedPreferences prefs;

    public PersistentCookieStore(Context cxt) {
        prefs = cxt.getSharedPreferences((prefsName!=null?prefsName:"cookieStore"), Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
        // Preferences load before session cookies, and only this first load schedules the
        // merge-and-rewrite pass.
        loadCookies(prefs.getAll(), true);
        loadCookies(sessionCookies, false);
    }



    @Override
    public synchronized void add(URI uri, ClientCookie cookie) {
        // remove '.' prefix
        String name = cookie.domain;
        if (name != null) {
            // Dropping a leading dot lets a '.host' cookie and a 'host' cookie share one key.
            if (name.charAt(0) == '.') {
                name = name.substring(1);
            }
            try {
                // The key is rebuilt with the http scheme and the cookie's path, which defaults to
                // '/'. On a syntax error the caller's URI is kept after logging.
                uri = new URI("http", name, cookie.path==null?"/":cookie.path, null);
            } catch (URISyntaxException e) {
                Log.w(TAG, e);
            }
        }

        Set<SerializableCookie> cookies = cookieMap.get(uri);
        SerializableCookie sCookie = new SerializableCookie(cookie);
        if (cookies == null) {
            cookies = new HashSet<SerializableCookie>();
            cookieMap.put(uri, cookies);

        } else {
            // HashSet.add keeps an existing equal element, so removing first lets the new cookie's
            // values replace one that equals it.
            cookies.remove(sCookie);
        }

        cookies.add(sCookie);

        persistCookie(uri, sCookie);
    }

    @Override
    public synchronized List<ClientCookie> get(URI uri) {
        // This is the synchronized entry point; collectCookies itself takes no lock.
        return collectCookies(uri);
    }

    /**
     * Self define logic: Collect cookies from uri's host and its path. Also clean invalid cookies.
     *
     * @return collected cookies
     */
    public final List<ClientCookie> collectCookies(URI uri) {
        List<SerializableCookie> allCookies = new ArrayList<SerializableCookie>();

        for (URI storedUri : cookieMap.keySet()) {
            String storedDomain = storedUri.getHost();
            String accessDomain = uri.getHost();
            // A request for sub.host matches cookies stored under host or sub.host, but not under
            // xsub.host.
            boolean domainMatch = accessDomain.equals(storedDomain) || accessDomain.endsWith("." + storedDomain);
            if (domainMatch) {
                String storedPath = storedUri.getPath();
                String accessPath = uri.getPath();
                // Stored /a matches /a and /a/b but not /ab, and stored /a/ matches /a/b. The
                // third test runs only after the equality test fails and the prefix test passes,
                // so the substring it reads is never empty.
                boolean pathMatch = accessPath.equals(storedPath) || (accessPath.startsWith(storedPath) && storedPath.endsWith("/")) || (accessPath.startsWith(storedPath) && accessPath.substring(storedPath.length()).charAt(0) == '/');
                if (pathMatch) {
                    allCookies.addAll(cookieMap.get(storedUri));
                }
            }
        }

        List<ClientCookie> validCookies = new ArrayList<ClientCookie>();
        List<SerializableCookie> invalidCookies = new ArrayList<SerializableCookie>();
        for (SerializableCookie cookie : allCookies) {
            // Expired cookies are left out of the result and collected for removal from storage.
            if (cookie.hasExpired()) {
                invalidCookies.add(cookie);
            } else {
                validCookies.add(cookie.getHttpCookie());
            }
        }

        //  remove expired cookies from preference and session cookies
        if (!invalidCookies.isEmpty()) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            for (SerializableCookie cookie : invalidCookies) {
                // Keys are built from the requested URI string, so only entries stored under that
                // exact string are removed.
                String identifyName = uri.toString() + '|' + cookie.getHttpCookie().name;
                prefsEditor.remove(identifyName);
                sessionCookies.remove(identifyName);
            }
            prefsEditor.apply();
        }

        return validCookies;
    }

    /**
     * Load cookies from persistence, parse cookie from string.
     *
     * @param isAsyncSave do asychronized cookie save
	 */
    public final synchronized void loadCookies(Map<String, ?> cookiesMap, boolean isAsyncSave) {
        // Null or empty input does nothing and schedules no save.
        if (cookiesMap == null || cookiesMap.isEmpty()) {
            return;
        }

        try {
            for (Map.Entry<String, ?> clientCookieEntry : cookiesMap.entrySet()) {
                // With a limit of 2 the key is split at its first '|' only, and only the URI part
                // is read here.
                String[] storedCookieNames = clientCookieEntry.getKey().split("\\|", 2);
                try {
                    URI uri = new URI(storedCookieNames[0]);
                    // A value that isn't a String throws ClassCastException, which the outer
                    // handler swallows, and loading of the remaining entries stops.
                    SerializableCookie serializableCookie = SerializableCookie.decode((String) clientCookieEntry.getValue());
                    Set<SerializableCookie> cookies = cookieMap.get(uri);
                    // The set is created even when decoding yields null, which leaves an empty set
                    // for that URI.
                    if (cookies == null) {
                        cookies = new HashSet<SerializableCookie>();
                        cookieMap.put(uri, cookies);
                    }
                    if (serializableCookie != null) cookies.add(serializableCookie);
                } catch (URISyntaxException e) {
                    // A malformed URI skips only this entry.
                    e.printStackTrace();
                }
            }
            // merge and rewrite stored cookies in the background
            if (isAsyncSave) {
                // saveCookies is synchronized, so the task waits until this store's lock is free;
                // its failures are swallowed.
                PoolTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            saveCookies();
                        } catch (Throwable localThrowable) {
                        }
                    }
                });
            }
        } catch (Throwable localThrowable) {
        }

    }

    /**
     * Merges cookies stored under https URIs into the matching http URIs and rewrites the preference.
     */
    public synchronized void saveCookies() {
        if (cookieMap == null || cookieMap.isEmpty()) {
            return;
        }
        // collect the https entries, they get copied to http
        Map<URI, Set<SerializableCookie>> bakChooise = new LinkedHashMap<>();
        for (Map.Entry<URI, Set<SerializableCookie>> iterator : cookieMap.entrySet()) {
            if (iterator == null) {
                continue;
            }
            URI key = iterator.getKey();
            // Only https keys are gathered into a separate map, so cookieMap can be changed while
            // looping over them.
            if (key.getScheme() != null && key.getScheme().equals("https")) {
                bakChooise.put(iterator.getKey(), iterator.getValue());
            }
        }

        // Without any https entries the preferences are not rewritten.
        if (bakChooise.isEmpty()) {
             return;
        }

        for (Map.Entry<URI, Set<SerializableCookie>> iterator : bakChooise.entrySet()) {
            if(iterator==null)continue;
            URI key = iterator.getKey();
            Set<SerializableCookie> value = iterator.getValue();
            try {
                // Every "https:" in the string becomes "http:", so the https key for host h and
                // path /p maps to the http key for the same host and path.
                URI probe = new URI(key.toString().replace("https:", "http:"));
                Set<SerializableCookie> probeValue = cookieMap.get(probe);
                // If there is no http entry, or it is empty, the https set is moved over
                // unchanged.
                if (probeValue == null || probeValue.isEmpty()) {
                    cookieMap.remove(key);
                    cookieMap.put(probe, value);
                } else {
                    Set<SerializableCookie> cbChoosie = new LinkedHashSet<>();
                    for (SerializableCookie serializableCookie : probeValue) {
                        boolean contains = false;
                        for (SerializableCookie serializableCookie2 : value) {
                            // Cookies match when their wrapped cookies are equal. For example,
                            // with the http cookie created at 100, an https cookie created at 100
                            // or 150 is kept, while one created at 50 keeps the http cookie.
                            if (serializableCookie != null && serializableCookie2 != null && serializableCookie.getHttpCookie().equals(serializableCookie2.getHttpCookie())) {
                                // the newer or equally old https cookie wins
                                if (serializableCookie2.getWhenCreated() >= serializableCookie.getWhenCreated()) {
                                    cbChoosie.add(serializableCookie2);
                                    contains = true;
                                }
                            }
                        }
                        // The http cookie stays when no matching https cookie was created at least
                        // as late.
                        if (!contains) {
                            cbChoosie.add(serializableCookie);
                        }
                    }
                    // add the remaining https cookies
                    for (SerializableCookie next : value) {
                        // This skips https cookies that were already added as winners.
                        if (cbChoosie.contains(next)) {
                            continue;
                        }
                        cbChoosie.add(next);
                    }
                    // The merged set moves from the https key to the http key. An exception for
                    // one entry is swallowed and the loop goes on to the next entry.
                    cookieMap.remove(key);
                    cookieMap.put(probe, cbChoosie);
                }
            } catch (Throwable throwable) {
            }
        }
        try {
            if (cookieMap == null || cookieMap.isEmpty()) {
                return;
            }
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Clearing first drops every stored key, so after a full pass the preferences hold
            // exactly the persistent cookies now in cookieMap.
            prefsEditor.clear();
            // persistent cookies go to the preference, the others to the session cookies
            for (Map.Entry<URI, Set<SerializableCookie>> cookiesListIter : cookieMap.entrySet()) {
                URI uri = cookiesListIter.getKey();
                Set<SerializableCookie> clientCookies = cookiesListIter.getValue();
                for (SerializableCookie cookie : clientCookies) {
                    String identifyName = uri.toString() + '|' + cookie.getHttpCookie().name;
                    String encodedCookie = cookie.encode();
                    if (cookie.getHttpCookie().maxAge > 0) {
                        prefsEditor.putString(identifyName, encodedCookie);
                    } else {
                        // Session entries are added or overwritten here, but this method never
                        // empties the map.
                        sessionCookies.put(identifyName, encodedCookie);
                    }
                }
            }
            SharedPrefsUtil.apply(prefsEditor);
        } catch (Throwable throwable) {
        }
    }


    /**
     * Persist cookie into preference cache and storage system.
     */
    public final void persistCookie(URI uri, SerializableCookie cookie) {
        // For example, cookie sid under key U is stored as "U|sid".
        String identifyName = uri.toString() + '|' + cookie.getHttpCookie().name;
        String encodedCookie = cookie.encode();
        // A max age of zero or less counts as a session cookie, which is kept only in the static
        // map.
        if (cookie.getHttpCookie().maxAge > 0) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString(identifyName, encodedCookie);
            prefsEditor.apply();
        } else {
            sessionCookies.put(identifyName, encodedCookie);
        }
    }

}
