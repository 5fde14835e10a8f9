package androidx.databinding;

/**
 * The app's data-binding component, which the data-binding compiler generates for every app. It
 * hands the bindings the instances of the binding adapters that are instance methods; the app's
 * layouts use none, so it has no getters.
 */
public interface DataBindingComponent {
}
