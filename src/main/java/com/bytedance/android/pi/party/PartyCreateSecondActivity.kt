/*
 * Hosts a PartyCreateFragment driven by the LaunchPartyInfo passed in the intent extras under
 * "launchPartyInfo". onCreate reuses a fragment that the fragment manager has already restored
 * under its class-name tag, or adds a new one with the info in its arguments. It finishes the
 * activity when the info is missing. onNewIntent re-reads the extras and pushes any new info into
 * the fragment held in partyFragment, so it depends on onCreate having set that field. Entrance
 * page names are logged on both paths.
 */
package com.bytedance.android.pi.party

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.base.BaseActivity
import app.ui.base.PageInfoHolder
import app.party.create.PartyCreateFragment
import ui.binding.PartyFrameBinding
import app.hybrid.monitor.util.componentViewBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context

class PartyCreateSecondActivity:BaseActivity() {

    private val binding by componentViewBinding {
        PartyFrameBinding.inflate(it)
    }

    private val fragmentManager by lazy {
        supportFragmentManager
    }

    private var extras : Bundle? = null
    /**
     * Set only in onCreate, and only when launch info is present; otherwise it stays null and
     * later intents are ignored.
     */
    var partyFragment: PartyCreateFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PiLog.d("PartyCreateSecondActivity","activity_create_confirm"+" getFirstEntrance:"+PageInfoHolder.getFirstEntrance(this.getPageInfo()))
        PiLog.d("PartyCreateSecondActivity","activity_create_confirm"+" getEntrance:"+PageInfoHolder.getEntrance(this.getPageInfo()))
        extras = intent.extras
        binding.container.visibility = View.VISIBLE
        val beginTransaction = fragmentManager.beginTransaction()
        // After the activity is recreated, the fragment manager has already restored the fragment
        // under this tag, so reusing it avoids adding a second copy to the container.
        val findFragment = fragmentManager.findFragmentByTag(PartyCreateFragment::class.java.name)
        val launchInfo = extras?.getSerializable("launchPartyInfo")as? LaunchPartyInfo<*, *>
        var hasInit = false
        if (launchInfo != null){
            hasInit = true
            if (findFragment == null) {
                val eventPartyCreateFragment = PartyCreateFragment()
                val bundle = Bundle()
                // The fragment receives the info under its own argument key, which differs from
                // the "launchPartyInfo" key used in the activity extras.
                bundle.putSerializable("com/bytedance/android/pi/party/PartyCreateFragment/LAUNCH_PARTY_INFO", launchInfo)
                eventPartyCreateFragment.arguments = bundle
                partyFragment = eventPartyCreateFragment
                beginTransaction.add(
                    R.id.fl_party_create,
                    eventPartyCreateFragment,
                    PartyCreateFragment::class.java.name
                )
            } else {
                partyFragment = findFragment as PartyCreateFragment
            }
        }

        // finish() does not return early, so the transaction below is still committed, with
        // nothing added or shown.
        if(!hasInit){
            PiLog.e("PartyCreateSecondActivity","launchPartyInfo is empty!"+
                    "bundle is$extras")
            PiLog.e("PartyCreateSecondActivity","getEntrance:"+PageInfoHolder.getEntrance(this.getPageInfo()))
            PiLog.e("PartyCreateSecondActivity","getFirstEntrance:"+PageInfoHolder.getFirstEntrance(this.getPageInfo()))
            finish()
        }

        // The show call covers both the newly added and the restored fragment.
        partyFragment?.let {  beginTransaction.show(it) }
        beginTransaction.commit()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The first entrance is the outermost ancestor page
        var rootInfo = getPageInfo().fromInfo
        // Walks the fromInfo chain to its end. With A opening B opening this page, the loop starts
        // at B, steps to A, and stops because A has no fromInfo; with no fromInfo at all, the log
        // below falls back to this page's own name.
        while (rootInfo?.fromInfo != null) {
            rootInfo = rootInfo.fromInfo
        }
        PiLog.d("PartyCreateSecondActivity","activity_create_confirm"+" getFirstEntrance:"+(rootInfo?.pageName ?: getPageInfo().pageName))
        PiLog.d("PartyCreateSecondActivity","activity_create_confirm"+" getEntrance:"+(getPageInfo().fromInfo?.pageName ?: getPageInfo().pageName))
        // Replacing the stored intent makes later getIntent calls return this intent instead of
        // the one that first started the activity.
        this.setIntent(intent)
        val launchInfo = intent?.extras?.getSerializable("launchPartyInfo")as? LaunchPartyInfo<*, *>
        launchInfo?.let {
            // Does nothing if onCreate finished without a fragment, because partyFragment is then
            // null.
            partyFragment?.bindLaunchInfo(it)
        }
    }

    override fun getPageName(): String {
        return "activity_create_confirm"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Clipboard audit hooks surround the instrumented focus change
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(this, this, "com/bytedance/android/pi/party/PartyCreateSecondActivity", "onWindowFocusChanged")
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }

}
