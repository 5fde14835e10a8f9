/*
 * Passes a (package, version) pair down the chain and afterwards submits a download task for that
 * package's directory. The submission sits in a finally block, so it runs even when a later stage
 * throws, and that error still propagates.
 */
package gecko.debug.task;

import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;

import app.log4.GeckoLog;
import app.retry.Chain;
import app.retry.Interceptor;
import gecko.sdk.util.GeckoUtils;

import java.io.File;
import java.util.Map;

public class UpdateSuccessInterceptor extends Interceptor {
	public File rootDir;
	public Map<String, String> accessKeyDirs;

	@Override
	public void configure(Object... args) {
		rootDir = (File) args[0];
		accessKeyDirs = (Map<String, String>) args[1];
	}

	@Override
	public Object intercept(Chain chain, Object input) throws Throwable {
		Pair<UpdatePackage, Long> pair = (Pair<UpdatePackage, Long>) input;
		GeckoLog.logJson("gecko-debug-tag", "update success:", pair);
		try {
			return chain.proceed(pair);
		} finally {
			UpdatePackage updatePackage = pair.first;
			String dirPath = null;
			String accessKey = updatePackage.getAccessKey();
			String groupName = updatePackage.getChannel();
			File accessDir = rootDir;
			// rootDir is used when it is set. Only without it is a base directory looked up for
			// the access key, and with neither nothing is submitted.
			if (accessDir == null && accessKeyDirs != null && accessKeyDirs.get(accessKey) != null) {
				accessDir = new File(accessKeyDirs.get(accessKey));
			}
			if (accessDir != null) {
				accessDir = new File(accessDir, accessKey);
				// The path is base/accessKey/channel. For example, accessKeyDirs {"k1": "/data/g"}
				// with key k1 and channel c gives /data/g/k1/c.
				dirPath = new File(accessDir, groupName).getAbsolutePath();
				GeckoUtils.submitDownloadTask(dirPath, pair.second, false);
			}
		}
	}
}
