/*
 * Contract for a model store: init with parameters, update with results reported through
 * Callback2, resolve a file name to a path, and clear the cache.
 */
package app.spi;

import android.content.Context;

import java.util.HashMap;

public interface ModelManager {
    void init(Context context, HashMap<String, String> parameters);
    
    void update(Context context, Callback2 callback);
    
    String getModelPath(String fileName);
    
    void clearCache();
    
    interface Callback2 {
        void onFinished(boolean success, Throwable exception);
        
        void onUpdated(boolean hasUpdate);
    }
}
