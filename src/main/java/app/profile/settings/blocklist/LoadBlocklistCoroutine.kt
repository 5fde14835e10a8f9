package app.profile.settings.blocklist

import friendrelation.api.RelationService
import app.pi.util.Result
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.request.NetworkException
import kotlinx.coroutines.withContext
import m.worker.s0

private const val TAG = "Profile@Pi"

internal suspend fun BlocklistViewModel.loadBlocklistData() {
    try {
        val jsonStr = RelationService.getBlocklist(true, -1, 100);
        val res = withContext(s0.OooO00o) {
            return@withContext fetchBlocklist(jsonStr)
        }
        // A non-zero code is a failure without an exception, so this Failure carries no cause.
        if (res.baseResp.code != 0) {
            PiLog.e(
                TAG,
                "BlocklistViewModel.loadData: failed, res = ${res.baseResp}"
            )
            mutableResult.value = Result.Failure()
        } else {
            mutableResult.value = Result.Success(res.userInfos)
        }
    } catch (e: NetworkException) {
        PiLog.e(
            TAG, "BlocklistViewModel.loadData: failed, code = ${e.code}, msg = ${e.message}", e
        )
        mutableResult.value = Result.Failure(e)
    } catch (e: Exception) {
        PiLog.e(TAG, "BlocklistViewModel.loadData: failed", e)
        mutableResult.value = Result.Failure(e)
    }

}
