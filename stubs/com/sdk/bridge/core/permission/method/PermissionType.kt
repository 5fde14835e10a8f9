// Stand-in for the permission method of the maker's bridge SDK (com.sdk.bridge.core.permission,
// not served by any registry): x.checkPermission as the project's CheckPermission runs it.
package com.sdk.bridge.core.permission.method

import bridge.permission.CheckPermission

class PermissionType : CheckPermission()
