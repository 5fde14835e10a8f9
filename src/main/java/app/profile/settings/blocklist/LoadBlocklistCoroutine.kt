/*
 * Loads the blocklist into the ViewModel's mutableResult. It fetches raw JSON from RelationService
 * and parses it on a background dispatcher. It then sets Success with the users, or Error on a
 * non-zero response code or any exception.
 */
package app.profile.settings.blocklist

import friendrelation.api.RelationService
import app.pi.util.Result
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.request.NetworkException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

private const val TAG = "Profile@Pi"

internal suspend fun BlocklistViewModel.loadBlocklistData() {
    try {
        val jsonStr = RelationService.getBlocklist(true, -1, 100);
        // When called from viewModelScope, execution returns to the main dispatcher after this
        // block, which setting LiveData.value needs.
        val res = withContext(Dispatchers.Default) {
            return@withContext fetchBlocklist(jsonStr)
        }
        // A non-zero code means the response parsed but reports failure, so Error is set without
        // an exception argument.
        if (res.baseResp.code != 0) {
            PiLog.e(
                TAG,
                "BlocklistViewModel.loadData: failed, res = ${res.baseResp}"
            )
            mutableResult.value = Result.Error()
        } else {
            mutableResult.value = Result.Success(res.userInfos)
        }
    } catch (e: NetworkException) {
        PiLog.e(
            TAG, "BlocklistViewModel.loadData: failed, code = ${e.code}, msg = ${e.message}", e
        )
        mutableResult.value = Result.Error(e)
    } catch (e: Exception) {
        PiLog.e(TAG, "BlocklistViewModel.loadData: failed", e)
        mutableResult.value = Result.Error(e)
    }

}
