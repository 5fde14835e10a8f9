/*
 * Abstract event info holding a single event type string, set by the constructor and printed by
 * toString.
 */
package j.g.a.f.event;

public abstract class BaseNativeInfo extends BaseInfo2{
    public String eventType;

    public BaseNativeInfo(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        return "BaseNativeInfo{" +
                "eventType='" + eventType + '\'' +
                '}';
    }
}
