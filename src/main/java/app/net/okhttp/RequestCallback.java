/*
 * Callback pair that receives either the response or the exception for a request.
 */
package app.net.okhttp;

import okhttp3.Request;
import okhttp3.Response;

public interface RequestCallback {
	public void onResponse(Request request, Response response);
	
	public void onFailure(Request request, Exception error);
}
