package render.request;

/**
 * The self-type argument is this class, so inherited builder methods return RequestBuilder.
 */
public final class RequestBuilder<TranscodeType> extends BaseRequestBuilder<RequestBuilder<TranscodeType>, TranscodeType> {
}
