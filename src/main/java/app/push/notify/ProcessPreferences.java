/*
 * Preferences for one named storage whose editor reports changed keys. Edits go to the
 * FriendListAdapter editor, while ProcessEditor records a type name for each key whose new value
 * differs from what this object currently reads. After commit or apply, flushNotifications runs a
 * ChangeNotifier for each recorded key, passing the type name as the notified value, then empties
 * the record. clear and putStringSet throw UnsupportedOperationException.
 */
package app.push.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ProcessPreferences extends FriendListAdapter {

    public final String name;
    public final Context context;

    public ProcessPreferences(Context context, String name) {
        super(context, name);
        this.name = name;
        this.context = context;
    }

    @Override
    public SharedPreferences.Editor edit() {
        // Each call makes a new ProcessEditor with its own pendingTypes map.
        return new ProcessEditor(context, super.edit());
    }

    public final class ProcessEditor implements SharedPreferences.Editor {
        public final SharedPreferences.Editor delegate;
        public final Context context;
        /**
         * Maps each key to the type name ("integer", "boolean", "float", "long", "string") of its
         * changed value; a later put of an equal value, or a remove, drops the key.
         */
        public Map<String, String> pendingTypes = new ConcurrentHashMap<>();

        public ProcessEditor(Context context, SharedPreferences.Editor delegate) {
            this.context = context;
            this.delegate = delegate;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            delegate.putInt(key, value);
            // The comparison uses getInt's default of 0, so putting 0 for an absent key counts as
            // unchanged and sends nothing; putting 5 over a stored 3 records "integer".
            if (value == getInt(key, 0)) {
                pendingTypes.remove(key);
            } else {
                pendingTypes.put(key, "integer");
            }

            return this;
        }


        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            delegate.putBoolean(key, value);

            if (value == getBoolean(key, false)) {
                pendingTypes.remove(key);
            } else {
                pendingTypes.put(key, "boolean");
            }

            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            delegate.putFloat(key, value);

            // float == is exact and NaN never equals itself, so putting NaN always records
            // "float".
            if (value == getFloat(key, 0)) {
                pendingTypes.remove(key);
            } else {
                pendingTypes.put(key, "float");
            }

            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            delegate.putLong(key, value);

            if (value == getLong(key, 0)) {
                pendingTypes.remove(key);
            } else {
                pendingTypes.put(key, "long");
            }

            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            delegate.putString(key, value);

            // TextUtils.equals treats two nulls as equal, so putting null for an absent key
            // records nothing.
            if (TextUtils.equals(getString(key, null), value)) {
                pendingTypes.remove(key);
            } else {
                pendingTypes.put(key, "string");
            }

            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            delegate.remove(key);
            // Removal reaches the delegate, but the key is never notified.
            pendingTypes.remove(key);
            return this;
        }


        @Override
        public SharedPreferences.Editor clear() {
            throw new UnsupportedOperationException("clear not support");
        }

        @Override
        public boolean commit() {
            boolean success = delegate.commit();

            // Notifications are sent whether or not commit succeeded.
            flushNotifications();

            return success;
        }

        @Override
        public void apply() {
            delegate.apply();

            flushNotifications();
        }

        // 对有变化的 key 逐个发出变更通知
        public final void flushNotifications() {
            for (Map.Entry<String, String> entry : pendingTypes.entrySet()) {
                new ChangeNotifier(name, entry.getKey(), entry.getValue(), context).run();
            }

            // Clearing after the loop means each batch of edits notifies once; keys put after the
            // flush start a new batch.
            pendingTypes.clear();
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            throw new UnsupportedOperationException("not support putStringSet");
        }
    }
}
