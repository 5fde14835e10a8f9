package app.share.item;

import j.g.x0.a.b.a.d.ShareItem;

/**
 * A share item whose icon can be set from outside; a positive icon id set here wins over the
 * item's own lookup.
 */
public abstract class TargetItem implements ShareItem {
    public int iconResCache;

    public int getIconRes() {
        return iconResCache;
    }

    public void setIconRes(int iconRes) {
        this.iconResCache = iconRes;
    }
}
