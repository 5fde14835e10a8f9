package com.bytedance.android.pi.profile.userinfo.partylist

import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.profile.binding.RecyclerPageBinding
import app.profile.partylist.InitViewCollectLambda
import app.profile.partylist.PartyListAdapter
import app.profile.partylist.PartyListViewModel
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.Toolbar
import kotlinx.coroutines.launch

/**
 * All parties of one user (extra "uid"), paged by PartyListSource; the title comes from the
 * "title" extra that the profile page passes.
 */
class AllPartyActivity : BaseActivity() {
    lateinit var binding: RecyclerPageBinding

    internal lateinit var viewModel: PartyListViewModel

    var uid = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uid = intent.getLongExtra("uid", 0L)
        viewModel = ViewModelProvider(this).get(PartyListViewModel::class.java)

        val root = layoutInflater.inflate(R.layout.profile_activity_all_party, null, false) as LinearLayout
        binding = RecyclerPageBinding(root, root.findViewById<RecyclerView>(R.id.recycler_view),
            root.findViewById<Toolbar>(R.id.toolbar))
        setContentView(binding.root)
        intent.getStringExtra("title")?.let { binding.toolbar.setTitle(it) }
        binding.toolbar.setOnBackPressedListener { onBackPressed() }

        val adapter = PartyListAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        lifecycleScope.launch { InitViewCollectLambda(this@AllPartyActivity, adapter)() }
    }
}
