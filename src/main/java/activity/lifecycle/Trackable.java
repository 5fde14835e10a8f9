/*
 * Interface with no members; lifecycle listeners receive it as the thing they judge.
 */
package activity.lifecycle;

public interface Trackable {

}
