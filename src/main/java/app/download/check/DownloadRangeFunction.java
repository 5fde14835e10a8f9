package app.download.check;

import com.bytedance.android.pi.network.base.ApiService;

import java.util.Arrays;

import app.network.request.BaseRequest;
import app.network.request.FileDownloadRequest;

import l.x.c.j_2;

/**
 * Maps a resume offset to a ranged download of the request's URL, with the request's headers.
 */
public final class DownloadRangeFunction implements k.a.q.b {
	public final FileDownloadRequest $request;

	@Override
	public final Object OooO00o(Object value) {
		BaseRequest request = this.$request;
		Long position = (Long)value;
		j_2.OooO0o0(request, "$request");
		j_2.OooO0o0(position, "position");
		ApiService service = ApiClient.apiService;
		String url = request.url;
		// Requests the file from the given byte offset on.
		String range = String.format("bytes=%d-", Arrays.copyOf(new Object[]{position}, 1));
		// For position 400 the value is "bytes=400-", open-ended to the last byte.
		j_2.OooO0Oo(range, "java.lang.String.format(format, *args)");
		return service.download(url, range, request.headers);
	}

	public DownloadRangeFunction(FileDownloadRequest request) {
		this.$request = request;
	}
}
