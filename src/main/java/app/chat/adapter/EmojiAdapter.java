/*
 * Grid adapter that shows each emoji item as an image, reusing the shared item list and
 * bounds-checked getItem from its base class.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.android.pi.R;

import j.g.x.emoji.EmojiItem;

public class EmojiAdapter extends BaseListAdapter<EmojiItem> {
    public LayoutInflater inflater;

    public EmojiAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        final EmojiItem emoji = getItem(postion);
        // A recycled view is reused as is and only a fresh one is inflated; inflating against the
        // parent without attaching lets the grid add it itself.
        if (convertView == null) {
            View v = inflater.inflate(R.layout.grid_item_emoji, parent, false);
            convertView = v;
        }

        // The cast needs the root of grid_item_emoji to be an ImageView.
        ImageView emojiIcon = (ImageView)convertView;
        emojiIcon.setImageResource(emoji.resId);
        return convertView;
    }
}
