// Stand-in for the template provider base of the Lynx engine (template.loader here, not served by
// any registry): the engine asks it for the bytes of a template url and is told through the
// callback.
package template.loader;

public abstract class TemplateLoader {

    /** Told the template's bytes, or why they could not be had. */
    public interface TemplateCallback {
        void onSuccess(byte[] template);

        void onError(String msg);
    }

    /** Fetches the template at url and tells callback (which may be null). */
    public abstract void loadTemplate(String url, TemplateCallback callback);
}
