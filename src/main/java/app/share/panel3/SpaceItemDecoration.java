/*
 * Adds horizontal gaps between RecyclerView items: spacing after each item, and edgeSpacing before
 * the first item and after the last.
 */
package app.share.panel3;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int edgeSpacing;
    
    /**
     * 设置横向排列item之间的间距，
     * @param spacing 内容区域间距
     * @param edgeSpacing 内容区域与父容器左右边界间距
     */
    public SpaceItemDecoration(int spacing, int edgeSpacing) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Object tag = view.getTag();
        // Views without an ItemViewHolder tag get no offsets.
        if (!(tag instanceof ItemViewHolder)) {
            return;
            
        }

        ItemViewHolder holder = (ItemViewHolder) tag;
        int position = holder.getLayoutPosition();
        // Example with three items, spacing 8 and edgeSpacing 16: item 0 gets left 16 and right 8,
        // item 1 gets right 8, and item 2 gets right 16. A single item gets 16 on both sides.
        if (position == 0) {
            outRect.left = edgeSpacing;
        }
        if (position != state.getItemCount() - 1) {
            outRect.right = spacing;
        } else { //最后一个item
            outRect.right = edgeSpacing;
        }
        
    }
}
