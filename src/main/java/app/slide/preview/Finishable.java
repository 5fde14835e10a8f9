/*
 * Declares a single no-argument callback, onDone, returning nothing.
 */
package app.slide.preview;

public interface Finishable {
	void onDone();
}
