/*
 * Re-triggers item-showing reporting for a RecyclerView whenever a view's layout changes. It
 * forwards six values captured at construction, plus 1000L, to
 * ShowingEvents.Companion.scheduleReport. The job holder is a Kotlin Ref.ObjectRef, a mutable box,
 * so whatever scheduleReport stores in it is seen by every listener given the same holder.
 */
package app.room.events2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.room.util.events.ShowingEvents;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.CoroutineScope;

public final class ItemShowingLayoutListener implements View.OnLayoutChangeListener {
        public final Function2 $block;
        public final CoroutineScope $coroutineScope;
        public final Ref.ObjectRef $job;
        public final ShowingEvents $showingEvents;
        public final double $visibleRatio;
        public final RecyclerView $this_observeItemShowing;

        public ItemShowingLayoutListener(final Ref.ObjectRef $job, final CoroutineScope $coroutineScope, final RecyclerView $this_observeItemShowing, final double $visibleRatio, final Function2 $block, final ShowingEvents $showingEvents) {
            this.$job = $job;
            this.$coroutineScope = $coroutineScope;
            this.$this_observeItemShowing = $this_observeItemShowing;
            this.$visibleRatio = $visibleRatio;
            this.$block = $block;
            this.$showingEvents = $showingEvents;
        }

        @Override
        public final void onLayoutChange(final View view, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
            // Ignores the view and all eight bounds, so any layout pass makes this call, even one
            // that changes nothing; the last argument here is 1000L, against 300L in the scroll
            // listener.
            ShowingEvents.Companion.scheduleReport(this.$job, this.$coroutineScope, this.$this_observeItemShowing, this.$visibleRatio, this.$block, this.$showingEvents, 1000L);
        }
    }
