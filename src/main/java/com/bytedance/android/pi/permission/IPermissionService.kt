/*
 * Declares a service that registers and unregisters a permission listener.
 */
package com.bytedance.android.pi.permission

import com.bytedance.news.common.service.manager.IService

interface IPermissionService : IService {

    fun registerListener()

    fun unregisterListener()
}
