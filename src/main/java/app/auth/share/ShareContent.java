/*
 * Declares the ShareContent class, which has no fields or methods.
 */
package app.auth.share;

public class ShareContent {
}
