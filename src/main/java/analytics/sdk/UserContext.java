/*
 * Empty interface; Analytics.userContext holds an instance of it.
 */
package analytics.sdk;

public  interface UserContext {
}
