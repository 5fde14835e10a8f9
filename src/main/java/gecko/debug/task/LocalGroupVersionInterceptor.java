/*
 * Builds the same map from group to (channel, latest version) pairs, but each group is read under
 * its own parent path taken from the configured map, so groups can live in different directories.
 * The string input is only logged, and the map is passed down the chain.
 */
package gecko.debug.task;

import android.util.Pair;

import app.log4.GeckoLog;
import app.retry.Chain;
import app.retry.Interceptor;
import app.util.CommonUtils;
import gecko.sdk.util.GeckoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalGroupVersionInterceptor extends Interceptor {
	public Map<String, String> groupDirectories;

	@Override
	public void configure(Object... args) {
		// Maps each group name to the parent directory that holds it. It must be set before
		// intercept and decides which groups are scanned.
		groupDirectories = (Map<String, String>) args[0];
	}

	@Override
	public Object intercept(Chain chain, Object input) throws Throwable {
		GeckoLog.logJson("gecko-debug-tag", "get local channel version", CommonUtils.concatStrings("group:", (String) input));
		Set<String> groups = groupDirectories.keySet();
		Map<String, List<Pair<String, Long>>> localChannels = new HashMap<>();
		for (String group : groups) {
			String rootDirPath = groupDirectories.get(group);
			// For example, group "g" with path "/data/x" is scanned at /data/x/g.
			File rootDir = new File(rootDirPath, group);
			String[] channels = rootDir.list();
			List<Pair<String, Long>> validChannels = new ArrayList<>();
			// A null listing still records an empty list for the group, and channels with no
			// version found are skipped.
			if (channels != null && channels.length > 0) {
				for (String channel : channels) {
					File channelDir = new File(rootDir, channel);
					if (channelDir.isDirectory()) {
						Long maxVersion = GeckoUtils.findLatestVersion(channelDir);
						if (maxVersion != null) {
							validChannels.add(new Pair<>(channel, maxVersion));
						}
					}
				}
			}
			localChannels.put(group, validChannels);
		}
		return chain.proceed(localChannels);
	}
}
