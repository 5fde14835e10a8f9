/*
 * Identifies a routing choice by an integer, with DEFAULT meaning that the choice should be
 * resolved from configuration.
 */
package app.config7;

import java.util.Objects;

public final class RoutePolicy {
    public static final RoutePolicy DEFAULT = new RoutePolicy(0);

    public static final RoutePolicy ROUTE_1 = new RoutePolicy(1);
    public static final RoutePolicy ROUTE_2 = new RoutePolicy(2);
    public static final RoutePolicy ROUTE_3 = new RoutePolicy(3);
    public static final RoutePolicy ROUTE_4 = new RoutePolicy(4);

    public final int value;

    public RoutePolicy(int i) {
        this.value = i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RoutePolicy.class != obj.getClass()) {
            return false;
        }
        RoutePolicy other = (RoutePolicy) obj;
        return this.value == other.value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.value);
    }
}
