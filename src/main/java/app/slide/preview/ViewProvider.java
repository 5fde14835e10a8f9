package app.slide.preview;

import android.view.View;

/**
 * Provides a component's main view.
 */
public interface ViewProvider {
    View getContentView();
}
