/*
 * Lays out a list vertically, top to bottom, with predictive item animations turned off.
 */
package com.bytedance.android.pi.main.home.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class SessionLinearLayoutManager(context: Context) :
    LinearLayoutManager(context, VERTICAL, false) {

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

}
