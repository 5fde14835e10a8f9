/*
 * Handles router URIs by host. A profile link opens the user page for its numeric uid query
 * parameter, and a profile_edit link opens the edit screen with no parameters.
 */
package app.profile.impl

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.router2.UriHandler
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity

class ProfileDeepLinkHandler : UriHandler {

    override fun handle(context: Context, uri: Uri, extras: Bundle): Boolean {
        when (uri.host) {
            "profile" -> {
                // A missing or non-numeric uid declines the link.
                val uid = uri.getQueryParameter("uid")?.toLongOrNull() ?: return false
                // The link supplies no enter method or room id, so both are passed as null.
                UserInfoActivity.open(context, uid, null, null)
            }
            "profile_edit" -> {
                UserInfoEditActivity.start(context)
            }
        }
        return true
    }
}
