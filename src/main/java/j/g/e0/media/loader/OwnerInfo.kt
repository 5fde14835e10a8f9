/*
 * Fragment, position, owner key and extra JSON string grouped together.
 */
package j.g.e0.media.loader

import androidx.fragment.app.Fragment

internal class OwnerInfo(
    var fragment: Fragment?,
    val position: Int,
    var ownerKey: String,
    var extraJson: String,
)
