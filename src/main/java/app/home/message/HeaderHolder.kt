/*
 * Session list holder that adds nothing to the base SessionHolder.
 */
package app.home.message

import android.view.View
import app.home.recommend.viewholder.SessionHolder

internal class HeaderHolder(itemView: View) : SessionHolder(itemView)
