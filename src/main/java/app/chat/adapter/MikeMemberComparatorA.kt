/*
 * Compares two MikeMemberInfo by openMikeTime through CoroutineUtils.compareLong, passing o2
 * first; non-MikeMemberInfo arguments throw.
 */
package app.chat.adapter

import app.party.message.MikeMemberInfo
import app.player.CoroutineUtils

class MikeMemberComparatorA<T> : Comparator<Any> {

    override fun compare(o1: Any, o2: Any): Int {
        return CoroutineUtils.compareLong((o2 as MikeMemberInfo).openMikeTime, (o1 as MikeMemberInfo).openMikeTime)
    }
}
