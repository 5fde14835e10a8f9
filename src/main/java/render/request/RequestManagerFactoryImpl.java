package render.request;

import android.content.Context;

import app.glide.GlideRequestManager;
import render.request.manager.Lifecycle;
import render.request.manager.RequestManagerFactoryRegistry;
import render.request.manager.RequestTracker;

public final class RequestManagerFactoryImpl implements RequestManagerFactoryRegistry.RequestManagerFactory {
    @Override // render.request.manager.RequestManagerFactoryRegistry.RequestManagerFactory
    public VideoMenuPresenter build(RequestContext requestContext, Lifecycle lifecycle, RequestTracker requestTracker, Context context) {
        return new GlideRequestManager(requestContext, lifecycle, requestTracker, context);
    }
}
