/*
 * Has no methods; the nested DefaultRegistry implements it with an empty body.
 */
package app.push.bridge;

public interface PushRegistry {
    
    /**
     * Default empty implementation.
     */
    class DefaultRegistry implements PushRegistry {
    }
}
