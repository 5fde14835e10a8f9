package com.bytedance.android.pi.profile.settings.blocklist

import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pi.util.Result
import app.profile.binding.ListPageBinding
import app.profile.settings.blocklist.BlocklistAdapter
import app.profile.settings.blocklist.BlocklistObserver
import app.profile.settings.blocklist.BlocklistViewModel
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.ui.widget.Toolbar

/**
 * The users the signed-in user blocked; a row opens that user's profile. BlocklistViewModel loads
 * the list once and BlocklistObserver hands each result to [onBlocklistResult].
 */
class BlocklistActivity : BaseActivity() {
    lateinit var binding: ListPageBinding

    private lateinit var adapter: BlocklistAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.profile_activity_blocklist, null, false) as LinearLayout
        binding = ListPageBinding(root, root.findViewById<RecyclerView>(R.id.recycler_view),
            root.findViewById<Toolbar>(R.id.toolbar))
        setContentView(binding.root)
        binding.toolbar.setTitle(getString(R.string.profile_settings_blocklist))
        binding.toolbar.setOnBackPressedListener { onBackPressed() }

        adapter = BlocklistAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        startLoading()
        val viewModel = ViewModelProvider(this).get(BlocklistViewModel::class.java)
        viewModel.result.observe(this, BlocklistObserver(this))
    }

    fun onBlocklistResult(result: Result<List<UserInfo>>) {
        stopLoading()
        when (result) {
            is Result.Success -> {
                adapter.users = result.data
                adapter.notifyDataSetChanged()
            }
            is Result.Error -> errorLoading(getString(R.string.profile_settings_blocklist_load_failed))
        }
    }
}
