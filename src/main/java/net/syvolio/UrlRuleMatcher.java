package net.syvolio;

import android.text.TextUtils;

import lib.common.util.text.StringBuilders;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;

/**
 * Thread-safe URL rule matcher using reentrant read-write lock for concurrent access.
 * Handles rule compilation, matching, and rule updates from configuration.
 */
public class UrlRuleMatcher {
    /**
     * enabled is written by updateRules but never read in this class.
     */
    public static volatile boolean enabled;
    public static List<UrlRule> rules;
    public static ReentrantReadWriteLock rwLock;
    public static Lock readLock;
    public static Lock writeLock;

    static {
        rules = new ArrayList<>();
        rwLock = new ReentrantReadWriteLock();
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
    }

    /**
     * Matches URL against configured rules in a thread-safe manner.
     *
     * @param url The URL to match
     * @return a random UUID if any rule matches the URL, otherwise null
     */
    public static String matchUrl(URI url) {
        boolean matched = false;
        try {
            readLock.lock();
            Iterator<UrlRule> it = rules.iterator();
            // The loop stops at the first rule that matches. The assignment inside the condition
            // leaves matched true only on a hit, and an empty rule list leaves it false.
            while (it.hasNext() && !(matched = it.next().matches(url))) {
                ;
            }
        } finally {
            readLock.unlock();
        }

        // Callers can only test the result against null. It does not say which rule matched, and
        // each hit returns a new random UUID.
        return matched? UUID.randomUUID().toString(): null;
    }

    /**
     * Updates URL rules from configuration parameters.
     * Compiles new rules, skipping invalid patterns, and atomically replaces existing ones.
     *
     * @param type a positive value enables rules, otherwise they are disabled
     * @param rulesArray JSON array of regex patterns
     */
    public static void updateRules(int type, JSONArray rulesArray) {
        if (type > 0) {
            List<UrlRule> newRules = new ArrayList<>();
            // A null array leaves the previous rules in place, and matching is still enabled
            // below.
            if (rulesArray != null) {
                for (int i = 0, length = rulesArray.length(); i < length; i++) {
                    String pattern = rulesArray.optString(i);
                    // Empty entries are skipped, so the array index does not match the position in
                    // the new list.
                    if (!TextUtils.isEmpty(pattern)) {
                        UrlRule rule = new UrlRule();
                        boolean matchRule = true;
                        try {
                            rule.pattern = Pattern.compile(pattern);
                        } catch (PatternSyntaxException e) {
                            // Only the invalid pattern is dropped. The rest of the array still
                            // compiles.
                            e.printStackTrace();
                            matchRule = false;
                        }
                        if(matchRule){
                            newRules.add(rule);
                        }
                    }
                }
                try {
                    writeLock.lock();
                    // newRules is fully built before the lock is taken, so readers see either the
                    // whole old list or the whole new one.
                    rules = newRules;
                } finally {
                    writeLock.unlock();
                }
            }
            enabled = true;
        } else {
            enabled = false;
        }
    }

    /**
     * Class representing a URL matching rule.
     */
    public static class UrlRule {
        public Pattern pattern;

        /**
         * Checks if the URL matches this rule's pattern.
         * Matches the host, with the path appended if available.
         *
         * @param url The URL to check
         * @return true if URL matches the pattern
         */
        public boolean matches(URI url) {
            if (url != null && !TextUtils.isEmpty(url.getHost()) && pattern != null) {
                String matchHost = url.getHost();
                if(!TextUtils.isEmpty(url.getPath())){
                    // The pattern is tested against the host and path, e.g. "example.com/a/b".
                    // Port and query are left out, and matches() requires the pattern to cover the
                    // whole string.
                    matchHost = StringBuilders.newBuilderWithText(
                            matchHost).append(url.getPath()).toString();
                }
                return pattern.matcher(matchHost).matches();
            }
            return false;
        }
    }
}
