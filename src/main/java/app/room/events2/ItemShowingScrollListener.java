/*
 * On each scroll change of the view tree it is registered with, forwards the same six captured
 * values as the layout listener to ShowingEvents.Companion.scheduleReport, passing 300L instead of
 * 1000L. A shared Ref.ObjectRef job holder lets every listener built with it see what
 * scheduleReport stores there.
 */
package app.room.events2;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.room.util.events.ShowingEvents;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.CoroutineScope;

public final class ItemShowingScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        public final Function2 $block;
        public final CoroutineScope $coroutineScope;
        public final Ref.ObjectRef $job;
        public final ShowingEvents $showingEvents;
        public final double $visibleRatio;
        public final RecyclerView $this_observeItemShowing;

        public ItemShowingScrollListener(final Ref.ObjectRef $job, final CoroutineScope $coroutineScope, final RecyclerView $this_observeItemShowing, final double $visibleRatio, final Function2 $block, final ShowingEvents $showingEvents) {
            this.$job = $job;
            this.$coroutineScope = $coroutineScope;
            this.$this_observeItemShowing = $this_observeItemShowing;
            this.$visibleRatio = $visibleRatio;
            this.$block = $block;
            this.$showingEvents = $showingEvents;
        }

        @Override
        public final void onScrollChanged() {
            // The callback carries no arguments, so scroll position plays no part, and each scroll
            // notification repeats the call.
            ShowingEvents.Companion.scheduleReport(this.$job, this.$coroutineScope, this.$this_observeItemShowing, this.$visibleRatio, this.$block, this.$showingEvents, 300L);
        }
    }
