/*
 * Tracks VideoPlayer objects by long key in one shared map, plus two byte counters, and every
 * change is made by a Runnable that locks INSTANCE. EntryInserter adds a player only while it is
 * still reachable and its key is new. EntryRemover drops an entry and adds its positive
 * queryStat(81) result to releasedBytes. TotalAdder adds positive amounts to totalBytes.
 */
package app.player;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ResourceCache {
	public static final ResourceCache INSTANCE = new ResourceCache();

	public static class EntryRemover implements Runnable {
		public long key;
		public EntryRemover(long key_) {
			key = key_;
		}
		public void run() {
			if (INSTANCE != null) {
				synchronized(INSTANCE) {
					try {
						if (INSTANCE.entries.containsKey(key)) {
							VideoPlayer value = INSTANCE.entries.get(key);
							// If queryStat throws, the empty catch swallows the exception and the
							// entry stays in the map.
							long occ = value.queryStat(81);
							if (occ > 0) {
								INSTANCE.releasedBytes += occ;
							}
							INSTANCE.entries.remove(key);
						}
					}
					catch(Exception e) {
					}
				}
			}
		}
	}

	public static class EntryInserter implements Runnable {
		public final WeakReference<VideoPlayer> valueRef;
		public long key;
		public EntryInserter(VideoPlayer value_, long key_) {
			// The player is held weakly, so one collected before run() is silently not inserted.
			valueRef = new WeakReference<VideoPlayer>(value_);
			key = key_;
		}
		public void run() {
			VideoPlayer player = valueRef.get();
			if (player != null && INSTANCE != null) {
				synchronized(INSTANCE) {
					if (!INSTANCE.entries.containsKey(key)) {
						INSTANCE.entries.put(key, player);
					}
				}
			}
		}
	}

	public static class TotalAdder implements Runnable {
		public long value;
		public TotalAdder(long value_) {
			value = value_;
		}
		public void run() {
			if (INSTANCE != null) {
				long value_2 = value;
				synchronized(INSTANCE) {
					if (value_2 > 0) {
						INSTANCE.totalBytes += value_2;
					}
				}
			}
		}
	}

	public HashMap<Long, VideoPlayer> entries;
	public long totalBytes;
	public long releasedBytes;

	public ResourceCache() {
		entries = new HashMap<Long, VideoPlayer>();
	}
}
