/*
 * RxJava mapper that takes a url, sends a HEAD request for its size, and emits one Long offset at
 * which a download into the given file should start.
 */
package app.download.check;

import android.text.TextUtils;

import net.jalvovia.client.ApiResponse;

import java.io.File;
import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class ResumeOffsetFunction implements Function<Object, Object> {
	public final File $file;

	@Override
	public final Object apply(Object value) throws Exception {
		File file = this.$file;
		String url = (String)value;
		Intrinsics.checkNotNullParameter(file, "$file");
		Intrinsics.checkNotNullParameter(url, "url");
		ApiResponse response = ApiClient.apiService.head(url).execute();
		// -1 marks an unknown size; it is kept when the call fails or Content-Length is empty.
		long length = -1L;
		String contentLength;
		if (response.isSuccessful() && !TextUtils.isEmpty(contentLength = response.headers.getHeader("Content-Length").value)) {
			Intrinsics.checkNotNull(contentLength);
			// A non-numeric header throws NumberFormatException, which leaves apply as an error.
			length = Long.parseLong(contentLength);
		}

		// Resumes from the local file only while the remote file is larger, else starts over.
		long offset = 0L;
		// For example, a remote size of 10000 with 4000 bytes on disk resumes at 4000, while 10000
		// on disk or an unknown size deletes the file and starts at 0.
		if (file.exists()) {
			if (length != -1L && length > file.length()) {
				offset = file.length();
			} else {
				file.delete();
			}
		}

		Long item = offset;
		Objects.requireNonNull(item, "item is null");
		return Observable.just(item);
	}

	public ResumeOffsetFunction(File file) {
		this.$file = file;
	}
}
