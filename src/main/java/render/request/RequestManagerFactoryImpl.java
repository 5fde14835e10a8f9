/*
 * Serves as the factory for Glide's RequestManagerRetriever, so every request manager the
 * retriever builds through it is a GlideRequestManager created from the given Glide instance,
 * lifecycle, tree node and context.
 */
package render.request;

import android.content.Context;

import app.glide.GlideRequestManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class RequestManagerFactoryImpl implements RequestManagerRetriever.RequestManagerFactory {
    @Override // com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        // Each call creates a new instance and passes the arguments through unchanged.
        return new GlideRequestManager(glide, lifecycle, treeNode, context);
    }
}
