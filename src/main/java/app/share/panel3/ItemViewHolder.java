/*
 * Holds one share item's icon and title views, looked up by id once when the holder is created, so
 * binding does not search the layout again.
 */
package app.share.panel3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

  public ImageView icon;
  public TextView title;

  public ItemViewHolder(View itemView) {
    super(itemView);
    this.icon = (ImageView) itemView.findViewById(R.id.icon);
    this.title = (TextView) itemView.findViewById(R.id.text);
  }
}
