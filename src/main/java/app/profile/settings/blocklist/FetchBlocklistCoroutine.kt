package app.profile.settings.blocklist

import app.download.progress.GsonConverter
import com.bytedance.android.pi.profile.settings.blocklist.GetBlocklistRes

/**
 * Parses a blocklist JSON response into GetBlocklistRes with GsonConverter, on the calling thread.
 */
fun fetchBlocklist(jsonStr: String): GetBlocklistRes {
    return GsonConverter.fromJson(jsonStr, GetBlocklistRes::class.java)
}
