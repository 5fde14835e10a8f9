/*
 * Declares one argument-less notification, onDiskSpaceLow, with no return value.
 */
package download.aidl;

public interface DiskSpaceCallback {
	void onDiskSpaceLow();
}
