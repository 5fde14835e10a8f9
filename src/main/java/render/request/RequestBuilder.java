/*
 * Empty Glide options subclass whose inherited chained option methods return RequestBuilder.
 */
package render.request;

import com.bumptech.glide.request.BaseRequestOptions;

public final class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
}
