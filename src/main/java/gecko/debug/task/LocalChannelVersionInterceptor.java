/*
 * Scans one root directory for each configured group and builds a map from group name to its
 * channels, each paired with that channel's latest version. The map is passed down the chain in
 * place of the string input, which is only logged.
 */
package gecko.debug.task;

import android.util.Pair;

import app.log4.GeckoLog;
import app.retry.Chain;
import app.retry.Interceptor;
import gecko.sdk.util.GeckoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalChannelVersionInterceptor extends Interceptor {
	public File rootDir;
	public List<String> groupNames;

	@Override
	public void configure(Object... args) {
		// configure must run before intercept. args[0] is the root directory and args[1] is the
		// list of group names to scan.
		rootDir = (File) args[0];
		groupNames = (List<String>) args[1];
	}

	@Override
	public Object intercept(Chain chain, Object input) throws Throwable {
		GeckoLog.logJson("gecko-debug-tag", "get local channel version:", (String) input);
		long fetchLocalChannelsStart = System.currentTimeMillis();
		Map<String, List<Pair<String, Long>>> localChannels = new HashMap<>();
		for (String group : groupNames) {
			File groupRoot = new File(rootDir, group);
			String[] channels = groupRoot.list();
			List<Pair<String, Long>> localChannelList = new ArrayList<>();
			// A missing group directory gives a null listing, but the group still gets an empty
			// list in the map.
			if (channels != null && channels.length > 0) {
				for (String channel : channels) {
					File channelDir = new File(groupRoot, channel);
					if (channelDir.isDirectory()) {
						Long version = GeckoUtils.findLatestVersion(channelDir);
						// Channel directories where no version is found are left out.
						if (version != null) {
							localChannelList.add(new Pair<>(channel, version));
						}
					}
				}
			}
			localChannels.put(group, localChannelList);
		}
		long end = System.currentTimeMillis();
		// Elapsed time uses integer division, so a 1500 ms scan is logged as 1 s and anything
		// under a second as 0.
		GeckoLog.logJson("gecko-debug-tag", "get local channel version costs:", (end - fetchLocalChannelsStart) / 1000L, "s");
		return chain.proceed(localChannels);
	}
}
