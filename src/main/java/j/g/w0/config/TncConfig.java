/*
 * Holds the dispatch settings that TncConfigHandler parses: two enable switches, an optional host
 * filter, two groups of three request counts, an update interval with a random range, and a
 * black-list code string. Every field starts with a default, and parsing overrides only the keys
 * that are present.
 */
package j.g.w0.config;

import app.util.CommonUtils;

import java.util.Map;

public class TncConfig {

    public boolean localEnable;
    public boolean probeEnable = true;
    /**
     * This is null when the config has no local_host_filter; only the keys matter, since parsing
     * maps every host to 0.
     */
    public Map<String, Integer> hostFilter;
    public int reqToCount = 10;
    public int reqToApiCount = 3;
    public int reqToIpCount = 3;
    public int reqErrCount = 10;
    public int reqErrApiCount = 3;
    public int reqErrIpCount = 3;
    /**
     * 15 * 60 = 900.
     */
    public int updateInterval = 15 * 60;
    public int updateRandomRange = 120;
    public String httpBlackCode;

    @Override
    public String toString() {
        // Joins each group of three counts with '#', for example " reqTo: 10#3#3" with the
        // defaults, and prints the host filter as its size, or 0 when it is null.
        return CommonUtils.newBuilderWithText(" localEnable: ").append(localEnable)
                .append(" probeEnable: ").append(probeEnable)
                .append(" hostFilter: ").append(hostFilter != null ? hostFilter.size() : 0)
                .append(" reqTo: ").
                        append(reqToCount).append("#").append(reqToApiCount).append("#").append
                        (reqToIpCount)
                .append(" reqErr: ").
                        append(reqErrCount).append("#").append(reqErrApiCount).append("#").append
                        (reqErrIpCount)
                .append(" updateInterval: ").append(updateInterval)
                .append(" updateRandom: ").append(updateRandomRange)
                .append(" httpBlack: ").append(httpBlackCode)
                .toString();
    }
}
