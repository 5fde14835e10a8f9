/*
 * Caches a row view together with the view type it was created for.
 */
package app.media.base.adapter;

import android.view.View;

public class ViewHolder {
    final public View itemView;
    public int viewType;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

}
