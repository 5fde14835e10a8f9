// Stand-in for the card listener interface of the Lynx devtool SDK (package renamed devtool.card
// here; not served by any registry). The devtool helper notifies a registered listener about the
// cards it inspects; the app's listener overrides nothing, so this stand-in declares no methods.
package devtool.card;

public interface CardListener {
}
