/*
 * Decides whether a channel applies to given share content.
 */
package app.share.channel;

import j.g.x0.a.b.a.model.ShareContent;

public interface ShareFilter {
	boolean matches(ShareContent shareContent);
}
