/*
 * Placeholder holder; a null view fails at the !! before construction.
 */
package app.home.message

import android.view.View
import app.home.recommend.viewholder.SessionHolder

internal class SpacerHolder(view: View?) : SessionHolder(view!!) {

}
