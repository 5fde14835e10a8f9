package app.eventbus;

/**
 * One interface that a class implements, directly or through another interface, with the name
 * it was collected under. It equals its interface class too, so a list of these can be asked
 * whether it already holds an interface.
 */
public final class InterfaceInfo {
    public final Class<?> type;
    public final String name;

    public InterfaceInfo(Class<?> type, String name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof InterfaceInfo) {
            return type.equals(((InterfaceInfo) other).type);
        }
        return type.equals(other);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
