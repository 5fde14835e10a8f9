package com.bytedance.android.pi.profile.settings.visitor

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.profile.binding.VisitorActivityBinding
import app.ui.base.BaseActivity
import app.visitor.party.VisitorLoadListener
import app.visitor.party.VisitorPartyAdapter

/**
 * The list of parties the user took part in, paged by VisitorLoadListener with the cursor kept
 * here.
 */
class PiVisitorActivity : BaseActivity() {
    companion object {}

    lateinit var binding: VisitorActivityBinding

    /** The cursor of the next page; a refresh sets it back to 0. */
    var cursor = 0L

    /** The user whose parties are listed; 0 lists the current user's. */
    var toUserId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VisitorActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = VisitorPartyAdapter()
        val listener = VisitorLoadListener(this)
        binding.refreshLayout.setRefreshListener(listener)
        listener.onRefresh()
    }
}
