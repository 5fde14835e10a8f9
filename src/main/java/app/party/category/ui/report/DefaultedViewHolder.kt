/*
 * LynxComponentViewHolder with overloads callable from Java; list display defaults to the
 * bootstrap debug switch, and showDetectView defaults to false.
 */
package app.party.category.ui.report

import android.view.ViewGroup
import app.lynx.demo.LynxComponentViewHolder
import app.lynx.geckox.LynxBootstrap

class DefaultedViewHolder @JvmOverloads constructor(
    itemView: ViewGroup,
    listDisplay: Boolean = LynxBootstrap.isDebugSwitchOpen(),
    showDetectView: Boolean = false
) : LynxComponentViewHolder(itemView, listDisplay, showDetectView)
