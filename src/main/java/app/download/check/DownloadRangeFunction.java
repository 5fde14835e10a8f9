/*
 * RxJava mapper that turns a byte offset into a ranged download call for one request, with the
 * request's own url and headers.
 */
package app.download.check;

import com.bytedance.android.pi.network.base.ApiService;

import java.util.Arrays;

import app.network.request.BaseRequest;
import app.network.request.FileDownloadRequest;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadRangeFunction implements Function<Object, Object> {
	public final FileDownloadRequest $request;

	@Override
	public final Object apply(Object value) {
		BaseRequest request = this.$request;
		// The input must be a Long, and any other type throws ClassCastException.
		Long position = (Long)value;
		Intrinsics.checkNotNullParameter(request, "$request");
		Intrinsics.checkNotNullParameter(position, "position");
		ApiService service = ApiClient.apiService;
		String url = request.url;
		// Requests the file from the given byte offset on.
		String range = String.format("bytes=%d-", Arrays.copyOf(new Object[]{position}, 1));
		// For example, a position of 1024 yields the header value bytes=1024-, which asks for
		// everything from that byte to the end.
		Intrinsics.checkNotNullExpressionValue(range, "java.lang.String.format(format, *args)");
		return service.download(url, range, request.headers);
	}

	public DownloadRangeFunction(FileDownloadRequest request) {
		this.$request = request;
	}
}
