package com.bytedance.android.pi.profile.settings

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.Toolbar

/**
 * About's "Licenses" (bratedor://RelevantLicensesActivity): the open-source libraries the app
 * ships, each with its licence.
 */
class RelevantLicensesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity_relevant_licenses)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(getString(R.string.profile_about_relevant_licenses))
        toolbar.setOnBackPressedListener { onBackPressed() }
        findViewById<ListView>(R.id.list_view).adapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.profile_relevant_licenses)
        )
    }
}
