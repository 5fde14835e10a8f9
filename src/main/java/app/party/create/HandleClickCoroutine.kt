/*
 * Gathers the create-party form values from the fragment, picks a resource id and link by the
 * fragment's source, and passes them to commitPartyCoroutine in a GlobalScope coroutine. Nothing
 * is sent unless the fragment has a context and the presenter's view is a PartyCreateFragment.
 * recommendValue may be reset before anything is read. The coroutine also receives the start time
 * in seconds, the endTime string, Ref holders for the cover uri, resource id and link, and a map
 * of defaults taken from editState.
 */
package app.party.create

import android.content.Context
import android.view.View
import app.analytics.LaunchTimeMonitor
import app.config.ClientConfigService
import app.party.create2.PartyCreationPresenter
import app.party.create2.commitPartyCoroutine
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.bytedance.android.pi.party.bean.launchParty.PartyCreateResult
import com.bytedance.android.pi.party.databinding.FragmentPartyCreateBinding
import kotlin.jvm.internal.Ref
import java.text.ParsePosition
import java.text.SimpleDateFormat

class HandleClickCoroutine(private val fragment: PartyCreateFragment) {
    operator fun invoke() {
        val context: Context?=fragment.getContext()
        if (context==null) return
        // With matchLocation set in the client config, a recommendValue of 1 is dropped to 0 and a
        // warning is logged. Any other value is left alone.
        if (fragment.recommendValue == 1 && ClientConfigService.getConfig().matchLocation) {
            fragment.recommendValue = 0
            PiLog.w("PartyCreateFragment", "matchLocation == true, so pStatus force to private")
        }
        val presenter: PartyCreationPresenter<PartyCreateResult> = fragment.presenter
        val binding: FragmentPartyCreateBinding = fragment.binding
        val startTime: String= fragment.pendingLinkText
        val endTime: String= fragment.pendingDescription
        val createPartyState: VersionInfo = fragment.editState
        if (presenter.view is PartyCreateFragment) {
            // The launch timer is keyed by the presenter's hashCode and is started before the
            // asynchronous commit begins.
            LaunchTimeMonitor.getInstance().startLaunchTimer(presenter.hashCode())
            // LinkedHashMap keeps insertion order, so the keys stay default_name,
            // default_description, default_cover, filled from editState's major, minor and patch.
            val coverImageNotify: MutableMap<String, String> = LinkedHashMap<String, String>()
            coverImageNotify.put("default_name", createPartyState.major)
            coverImageNotify.put("default_description", createPartyState.minor)
            coverImageNotify.put("default_cover", createPartyState.patch)
            val from: Int = (presenter.view as PartyCreateFragment).source
            var resourceId: Long = 0
            var voiceUri: String = ""
            // Sources 1 and 5 send the link text, and source 3 sends the theme resource id. Other
            // sources leave both values at their defaults.
            when (from) {
                1 -> {
                    voiceUri = binding.etLink.text.toString()
                }

                3 -> {
                    resourceId = (presenter.view as PartyCreateFragment).themeResource.resource_id
                }

                5 -> {
                    voiceUri = binding.etLink.text.toString()
                }

                4, 2 -> {
                    val previousSource: Int = (presenter.view as PartyCreateFragment).previousSource
                    // Source 2 takes the resource branch only when previousSource is 4. Otherwise
                    // source 2 keeps resourceId at 0 but still sets the link below.
                    if (from == 4 || (from == 2 && previousSource == 4)) {
                        resourceId = (presenter.view as PartyCreateFragment).resourceInfo.resourceId.toLong()
                        // retryCount becomes 1 and logPb is copied only when the relevance label
                        // shows the app-resource string and resourceInfo.logPb is non-null.
                        // Otherwise retryCount is 0 and presenter.logPb keeps its old value.
                        if ((binding.tvRelevance.text.toString()
                                == context.getString(R.string.relevance_from_app_resource)) && (presenter.view as PartyCreateFragment).resourceInfo.logPb != null
                        ) {
                            presenter.retryCount = 1
                            presenter.logPb = (presenter.view as PartyCreateFragment).resourceInfo.logPb
                        } else {
                            presenter.retryCount = 0
                        }
                    }

                    // The link is sent only while the link row is visible.
                    voiceUri = if ((binding.rlLink.visibility == View.VISIBLE)) binding.etLink
                        .text
                        .toString() else ""
                }
            }

            val simpleDateFormat: SimpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Parses startTime from index 0 in the default time zone and turns milliseconds into
            // seconds by integer division. For example, 1,700,000,000,999 ms gives 1,700,000,000.
            val start = simpleDateFormat.parse(startTime, ParsePosition(0)).time / 1000

            val fragment: PartyCreateFragment = presenter.view as PartyCreateFragment
            // No cover uri yet: commitPartyCoroutine fills it from the selected image, if any.
            val coverUri = Ref.ObjectRef<String?>()
            // The Ref wrappers hand the coroutine holders it can read and replace. The resource id
            // and link are preset here, and coverUri starts as null.
            val resourceIdRef = Ref.LongRef()
            resourceIdRef.element = resourceId
            val link = Ref.ObjectRef<String?>()
            link.element = voiceUri
            // invoke returns right after launching. GlobalScope with no dispatcher runs the commit
            // on Dispatchers.Default, and the commit is not tied to the fragment's lifecycle.
            GlobalScope.launch {
                commitPartyCoroutine(
                    presenter,
                    binding,
                    context,
                    fragment,
                    coverUri,
                    start,
                    endTime,
                    resourceIdRef,
                    link,
                    coverImageNotify
                ).invoke()
            }
        }
    }
}
