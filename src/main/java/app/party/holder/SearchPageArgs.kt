/*
 * Fills a Bundle with search arguments from the owning holder's party info. search_from is 3 when
 * source is 5 and -1 otherwise, and the info itself is stored even when null.
 */
package app.party.holder

import android.os.Bundle

class SearchPageArgs(private val owner: SimpleCategoryPartyHolder) : Function1<Bundle, Unit> {
    override fun invoke(it: Bundle) {
        val partyInfo = owner.partyItem?.partyInfo
        if (partyInfo != null && partyInfo.source == 5) {
            it.putInt("search_from", 3)
        } else {
            it.putInt("search_from", -1)
        }
        it.putSerializable(
            "launchPartyInfo",
            partyInfo
        )
    }
}
