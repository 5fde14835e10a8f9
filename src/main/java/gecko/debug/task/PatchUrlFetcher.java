/*
 * Resolves download URIs for a package's patch by walking its URL list in order: each attempt
 * takes the next URL, and a retry is allowed only for debug errors while unused URLs remain.
 */
package gecko.debug.task;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import app.retry.RetryHandler;
import gecko.debug.error.DebugException;
import gecko.debug.error.DebugRuntimeException;

import java.util.List;

public class PatchUrlFetcher extends RetryHandler {
	/**
	 * Index of the next patch URL. After the last URL has been tried it equals the list size, and
	 * shouldRetry returns false.
	 */
	public int urlIndex = 0;

	@Override
	public Object attempt() {
		UpdatePackage updatePackage = (UpdatePackage)input;
		return new Pair<>(Uri.parse(updatePackage.getPatch().getUrlList().get(urlIndex++)), updatePackage);
	}

	@Override
	public boolean shouldRetry(Throwable error) {
		List<String> urlList = ((UpdatePackage)input).getPatch().getUrlList();
		if (urlIndex >= urlList.size()) {
			return false;
		} else if (error instanceof DebugException || error instanceof DebugRuntimeException) {
			return true;
		}
		return false;
	}
}
