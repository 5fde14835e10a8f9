/*
 * Creates a party in two network steps. publishParty fills publishBean from the form values, then
 * asks PartyCommonModelImp whether the chosen room and time clash with other parties. A clean
 * check lets the anonymous DataCallback launch model.createParty in the fragment's lifecycleScope.
 * That call reports back through this presenter's own onSuccess/onFailure, which pass the result
 * to view. The fields state and lastCreateTime are shared by these steps and stop a second create
 * from starting within five seconds or while one is still running. Conflicts from the check are
 * shown as toasts or as a confirm dialog.
 */
package app.party.create2

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.analytics.LaunchTimeMonitor
import app.download.check.ApiParams
import app.executor.DispatcherPools
import app.party.create.PartyCreateFragment
import app.party.create.TaskState
import app.party.bean2.VisibilityStatus
import app.party.dialog.ConfirmDialog
import app.party.dialog.ConfirmDialog.ConfirmDialogParams
import app.party.discovery.DataCallback
import app.party.repository.common.PartyCommonModelImp
import j.g.a.g.q.c0.partycreate.PartyCreationModel
import j.g.a.g.q.c0.partycreate.PartyCreationModelImpl
import app.party.presenter.LoadCallback
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.LogPb
import com.bytedance.android.pi.party.bean.PublishBean
import com.bytedance.android.pi.party.bean.launchParty.PartyCreateResult
import com.bytedance.android.pi.party.repository.common.CheckBindPartyListResult
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The presenter is also the DataCallback handed to model.createParty, so the final create result
 * arrives in onSuccess/onFailure below.
 */
class PartyCreationPresenter<T> constructor(partyCreationView: LoadCallback<T>) :
    DataCallback<T> {

    /**
     * Gets onData/onResult for the create result; when it is a PartyCreateFragment it also
     * supplies lifecycleScope and stopLoading.
     */
    var view: LoadCallback<T> = partyCreationView
    var model: PartyCreationModel<T> = PartyCreationModelImpl()
    @JvmField
    var publishBean: PublishBean? = null
    @JvmField
    var logPb: LogPb? = null
    @JvmField
    var retryCount: Int = 0
    /**
     * Set once the create screen's date picker has been set up.
     */
    var isUploading: Boolean = false
    @JvmField
    var episode = 0
    /**
     * Epoch milliseconds at which the last create request was launched; it starts at 0, so the
     * first check sees a very large gap and passes.
     */
    var lastCreateTime = 0L
    /**
     * Throttle window in milliseconds used by isCreatingTooFast.
     */
    private val minIntervalMs = 5000
    /**
     * Init for each new publish attempt, Doing while createParty is in flight, Done once either
     * create callback has run.
     */
    internal var state: TaskState = TaskState.Init


    /**
     * Ends the launch timer keyed by this presenter's hashCode with success=1. It then schedules
     * the room-bind task and hands the data to the view.
     */
    override fun onSuccess(data: T) {
        LaunchTimeMonitor.getInstance()
            .endLaunchTimer(hashCode(), "pi_dev_create_party", hashMapOf<String, Any>("success" to 1))

        /**
         * 创建活动的打点
         */
        state = TaskState.Done
        // The id comes from the server result when it is a PartyCreateResult; otherwise it comes
        // from publishBean. A null publishBean gives the string "null", because toString on a
        // nullable value returns that.
        val id = if (data is PartyCreateResult) {
            data.id.toString()
        } else {
            publishBean?.id.toString()
        }
        // Runs on the IO pool, so view.onData on the next line does not wait for it.
        DispatcherPools.ioPool.execute(tag = "uploadPartyMonitor", command = PartyRoomBindTask(this, id))
        view.onData(data)
    }

    /**
     * Sets Done so that isCreatingTooFast stops blocking on state; from then on only the 5 s
     * window applies.
     */
    override fun onFailure(code: Int, message: String, data: T?) {
        LaunchTimeMonitor.getInstance()
            .endLaunchTimer(hashCode(), "pi_dev_create_party", hashMapOf<String, Any>("success" to 0))
        state = TaskState.Done
        view.onResult(code, message, data)
    }

    /**
     * 组装发布参数，先校验派对时间冲突，无冲突时再创建派对
     */
    suspend fun publishParty(
        context: Context,
        title: String,
        startTime: Long,
        endTime: Long,
        coverUri: String?,
        partyType: Int,
        groupId: Long?,
        episode: Int?,
        resourceId: Long?,
        customPlayUrl: String?,
        description: String?,
        coverWidth: Long?,
        coverHeight: Long?,
        wholeDayActivity: Boolean?,
        isFinished: Boolean?,
        episodeType: Int?,
        extra: Map<String, String>?
    ) {
        // resourceId, groupId, coverWidth, coverHeight, episode and episodeType must be non-null:
        // the !! below throws NullPointerException otherwise. A null extra becomes an empty attr
        // map.
        publishBean =
            PublishBean(cover_uri = coverUri, end_time = endTime, p_status = partyType, name = title, start_time = startTime, attr = extra ?: mapOf())

        coverUri?.let {
            publishBean!!.cover_uri = it
        }
        publishBean!!.resource_id = resourceId!!
        publishBean!!.group_id = groupId!!
        customPlayUrl?.let {
            publishBean!!.custom_play_url = customPlayUrl
        }
        description?.let {
            publishBean!!.description = description
        }
        publishBean!!.cover_image_width = coverWidth!!
        publishBean!!.cover_image_height = coverHeight!!
        wholeDayActivity?.let {
            publishBean!!.isWholeDayActivity = wholeDayActivity
        }
        this.episode = episode!!
        isFinished?.let {
            it
        }
        // The bean's episode field takes episodeType, not the episode argument.
        publishBean!!.episode = episodeType!!

        // Query for the conflict check. startTime is later multiplied by 1000 to make a Date, so
        // times are handled as epoch seconds.
        val params = ApiParams()
        params.add("room_id", groupId.toString())
        params.add("start_time", startTime)
        params.add("end_time", endTime)

        val callback = object : DataCallback<CheckBindPartyListResult> {
            override fun onSuccess(data: CheckBindPartyListResult) {
                // A successful check creates the party only when the view is a
                // PartyCreateFragment. For any other view nothing further happens.
                if (view is PartyCreateFragment) {
                    // A rejected attempt only stops the spinner; the toast comes from
                    // isCreatingTooFast.
                    if (isCreatingTooFast(context)) {
                        (view as PartyCreateFragment).stopLoading()
                        return
                    }
                    // Both values are set before the coroutine starts, so a second tap that
                    // arrives at once is refused by state and by time.
                    state = TaskState.Doing
                    lastCreateTime = System.currentTimeMillis()
                    (view as PartyCreateFragment).lifecycleScope.launch {
                        // Runs in the fragment's lifecycleScope, so it is cancelled when that
                        // lifecycle is destroyed. Its result comes back to this presenter, not to
                        // this anonymous callback.
                        this@PartyCreationPresenter.model.createParty(publishBean!!, this@PartyCreationPresenter)
                    }
                }
            }

            // The spinner is stopped first. With null data nothing else is shown, and with no
            // conflict list only the server message is shown.
            override fun onFailure(
                code: Int,
                message: String,
                data: CheckBindPartyListResult?
            ) {
                if (view is PartyCreateFragment) {
                    (view as PartyCreateFragment).stopLoading()
                }
                if (data == null) return
                val conflictPartyInfos = data.conflictPartyInfos
                if (conflictPartyInfos.isNullOrEmpty()) {
                    ToastUtils.show(context, data.baseResp.message)
                    return
                }
                // Only the first conflict is named. With three conflicts leftPartyName is some_tip
                // formatted with 3; with one it stays "".
                val partyName = conflictPartyInfos[0].partyMeta.name
                var leftPartyName = ""
                if (conflictPartyInfos.size > 1) {
                    leftPartyName = String.format(
                        context.getString(R.string.some_tip),
                        conflictPartyInfos.size
                    )
                }
                // When the first conflict is SELF_VISIBLE, the tips below use check_bindParty_tip
                // instead of naming the party.
                val auditStatus =
                    conflictPartyInfos[0].partyMeta.visibleStatus() == VisibilityStatus.SELF_VISIBLE


                // 10111 shows a toast with the start time, 10112 opens a confirm dialog, and any
                // other code shows the raw code and message.
                when (data.baseResp.code) {
                    10111 -> {
                        //生效期时间重叠
                        val time = SimpleDateFormat("HH:mm", Locale.US).format(
                            Date(startTime * 1000)
                        )
                        // The start time is formatted as HH:mm in the device's default time zone;
                        // Locale.US only fixes the digits and symbols.
                        val tips = if (!auditStatus) context.getString(
                            R.string.begin_time_conflict,
                            time,
                            partyName,
                            leftPartyName
                        ) else context.getString(R.string.check_bindParty_tip)
                        ToastUtils.show(context, tips)
                    }
                    10112 -> {
                        // 派对冲突，弹出确认框
                        val params = ConfirmDialogParams(context)
                        val tips = if (!auditStatus) context.getString(
                            R.string.conflict_party_tip,
                            partyName,
                            leftPartyName
                        ) else context.getString(R.string.check_bindParty_tip)
                        params.title = tips
                        // The positive button gets this presenter and context; the negative button
                        // does nothing.
                        params.positiveCallback = CreatePartyDialogClick(this@PartyCreationPresenter, context)
                        params.negativeCallback = NoOpDialogClick
                        params.scope = (view as PartyCreateFragment).lifecycleScope
                        params.showCloseButton = true
                        ConfirmDialog(params.context, params).show()
                    }
                    else -> {
                        val msg = "code:${data.baseResp.code}message:${data.baseResp.message}"
                        ToastUtils.show(context, msg)
                    }
                }
            }
        }
        // This local model is separate from the model field and is used only for the conflict
        // check.
        val model = PartyCommonModelImp<CheckBindPartyListResult>()
        // Resets the state for this attempt; only a clean check moves it on to Doing.
        state = TaskState.Init
        model.checkBindParty(callback, params)
    }

    /**
     * 防止连续创建
     */
    fun isCreatingTooFast(context: Context): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCreateTime
        if (diff < minIntervalMs || state == TaskState.Doing) {
            ToastUtils.show(context, context.getString(R.string.create_party_too_fast))
            PiLog.e("PartyCreationPresenterImpl", "create party too fast")
            return true;
        }
        return false;
    }
}
