// Stand-in for the tracking SDK's IOdinUserType: the user-type marker handed to setOdinUser; no caller invokes a member of it.
package com.bytedance.applog;

public interface IOdinUserType {
}
