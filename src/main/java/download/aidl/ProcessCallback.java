/*
 * Declares one void callback that receives two ints, current and total.
 */
package download.aidl;

public interface ProcessCallback {
    void reportProgress (int current, int total);
}
