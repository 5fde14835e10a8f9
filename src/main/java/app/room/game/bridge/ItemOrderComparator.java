/*
 * Orders RoomPermissionSource objects by ascending permission level. It subtracts the second level
 * from the first, and INSTANCE is a single shared comparator with no state.
 */
package app.room.game.bridge;

import app.room.layout.RoomPermissionSource;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator {
    public static final ItemOrderComparator INSTANCE = new ItemOrderComparator();

    @Override
    // java.util.Comparator
    public final /* synthetic */ int compare(Object first, Object second) {
        return ((RoomPermissionSource) first).getPermissionLevel() - ((RoomPermissionSource) second).getPermissionLevel();
    }
}
