/*
 * Told when share content is selected or removed, and when a SharePanel has loaded its items as a
 * list of ShareItem lists.
 */
package j.g.x0.a.b.a.listener;

import java.util.List;

import j.g.x0.a.b.a.d.ShareItem;
import j.g.x0.a.b.a.model.ShareContent;
import app.share.panel3.SharePanel;

public interface ItemCallback {
    void onSelect(ShareContent shareContent);

    void onLoaded(SharePanel sharePanel, List<List<ShareItem>> shareItems);

    void onRemove(ShareContent shareContent);
}
