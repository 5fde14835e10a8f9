/*
 * Maps each bid to its BidConfig and keeps a list of BidPattern entries. getBidConfig turns any
 * bid into a config. It tries the bid itself, then the "__hybrid_default" entry, then a newly
 * built default. This way callers can read switches without first checking whether a bid was
 * configured.
 */
package j.g.a.f.setting.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置模型 lynx web双端可复用
 */
public class BidInfo {
    /**
     * One bid's settings: two numeric ids, a map of custom integer values, and boolean switches.
     * The switches are grouped as custom_p levels, web, lynx and react-native event types.
     */
    public static class BidConfig{
        // 没有为默认配置
        public String bid;
        public long hitSample;
        public long settingId;
        /**
         * Created empty by the constructor, so reads need no null check unless a caller replaces
         * the map.
         */
        public Map<String, Integer> customValues;
        /**
         * Nine custom_p switches numbered 0 to 8, all off in a new config.
         */
        public boolean custom_p0;
        public boolean custom_p1;
        public boolean custom_p2;
        public boolean custom_p3;
        public boolean custom_p4;
        public boolean custom_p5;
        public boolean custom_p6;
        public boolean custom_p7;
        public boolean custom_p8;

        // web
        public boolean perf_web;
        public boolean ajax_web;
        public boolean static_perf_web;
        public boolean static_error_web;
        public boolean js_exception_web;
        public boolean blank_web;
        public boolean fetch_error_web;
        public boolean jsb_error_web;
        public boolean jsb_perf_web;
        public boolean falcon_perf_web;
        public boolean native_error_web;
        public boolean navigation_start_web;
        public boolean static_sri_web;
        // lynx
        public boolean performance_lynx;
        public boolean fetch_error_lynx;
        public boolean blank_lynx;
        public boolean jsb_error_lynx;
        public boolean jsb_perf_lynx;
        public boolean native_error_lynx;
        public boolean navigation_start_lynx;
        // rn
        public boolean performance_reactnative;
        public boolean blank_reactnative;
        public boolean fetch_error_reactnative;
        public boolean jsb_error_reactnative;
        public boolean native_error_reactnative;
        public boolean container_error;

        // 细化
        public boolean js_exception_lynx;
        public boolean static_error_lynx;

        /**
         * Default config: bid is "__hybrid_default" and every boolean switch is set false
         * explicitly, which matches Java's field default. hitSample and settingId are not assigned
         * and stay 0.
         */
        public BidConfig(){
            bid = "__hybrid_default";
            customValues = new HashMap<>();
            custom_p0 = false;
            custom_p1 = false;
            custom_p2 = false;
            custom_p3 = false;
            custom_p4 = false;
            custom_p5 = false;
            custom_p6 = false;
            custom_p7 = false;
            custom_p8 = false;
            perf_web = false;
            ajax_web = false;
            static_perf_web = false;
            static_error_web = false;
            js_exception_web = false;
            blank_web = false;
            fetch_error_web = false;
            jsb_error_web = false;
            jsb_perf_web = false;
            falcon_perf_web = false;
            native_error_web = false;
            navigation_start_web = false;
            static_sri_web = false;
            performance_lynx = false;
            fetch_error_lynx = false;
            blank_lynx = false;
            jsb_error_lynx = false;
            jsb_perf_lynx = false;
            native_error_lynx = false;
            navigation_start_lynx = false;
            performance_reactnative = false;
            blank_reactnative = false;
            fetch_error_reactnative = false;
            jsb_error_reactnative = false;
            native_error_reactnative = false;
            container_error = false;
            js_exception_lynx = false;
            static_error_lynx = false;
        }

        /**
         * Starts from the default config and replaces the bid only when _bid is non-empty, so
         * BidConfig("") still carries "__hybrid_default". _bid must not be null, since isEmpty is
         * called on it.
         */
        public BidConfig(String _bid){
            this();
            if(!_bid.isEmpty()){
                bid = _bid;
            }
        }


        @Override
        public String toString() {
            // Prints both ids and every switch, starting a new line after the bid and after each
            // switch group; customValues is not printed.
            return "BidConfig{" +
                    "bid='" + bid + '\n' +
                    ", hitSample=" + hitSample +
                    ", settingId=" + settingId +
                    ", custom_p0=" + custom_p0 +
                    ", custom_p1=" + custom_p1 +
                    ", custom_p2=" + custom_p2 +
                    ", custom_p3=" + custom_p3 +
                    ", custom_p4=" + custom_p4 +
                    ", custom_p5=" + custom_p5 +
                    ", custom_p6=" + custom_p6 +
                    ", custom_p7=" + custom_p7 +
                    ", custom_p8=" + custom_p8 + '\n' +
                    ", perf_web=" + perf_web +
                    ", ajax_web=" + ajax_web +
                    ", static_perf_web=" + static_perf_web +
                    ", static_error_web=" + static_error_web +
                    ", js_exception_web=" + js_exception_web +
                    ", blank_web=" + blank_web +
                    ", fetch_error_web=" + fetch_error_web +
                    ", jsb_error_web=" + jsb_error_web +
                    ", jsb_perf_web=" + jsb_perf_web +
                    ", falcon_perf_web=" + falcon_perf_web +
                    ", native_error_web=" + native_error_web +
                    ", navigation_start_web=" + navigation_start_web +
                    ", static_sri_web=" + static_sri_web + '\n' +
                    ", performance_lynx=" + performance_lynx +
                    ", blank_lynx=" + blank_lynx +
                    ", fetch_error_lynx=" + fetch_error_lynx +
                    ", jsb_error_lynx=" + jsb_error_lynx +
                    ", jsb_perf_lynx=" + jsb_perf_lynx +
                    ", native_error_lynx=" + native_error_lynx +
                    ", navigation_start_lynx=" + navigation_start_lynx + '\n' +
                    ", performance_reactnative=" + performance_reactnative +
                    ", blank_reactnative=" + blank_reactnative +
                    ", fetch_error_reactnative=" + fetch_error_reactnative +
                    ", jsb_error_reactnative=" + jsb_error_reactnative +
                    ", native_error_reactnative=" + native_error_reactnative +
                    ", container_error=" + container_error +
                    ", js_exception_lynx=" + js_exception_lynx +
                    ", static_error_lynx=" + static_error_lynx +
                    '}' + '\n';
        }
    }

    // 业务线配置
    public Map<String, BidConfig> bidInfoMap;
    // url regex to bid
    public List<BidPattern> regexList;

    /**
     * Both collections start empty, so until entries are added, getBidConfig always ends in a
     * newly built default.
     */
    public BidInfo() {
        bidInfoMap = new HashMap<>();
        regexList = new ArrayList<>();
    }

    /**
     * 获取指定bid的配置信息
     */
    public BidConfig getBidConfig(String bid){
        // Example: with map keys {"a", "__hybrid_default"}, bid "a" returns its own entry and bid
        // "b" returns the default entry. With an empty map, both get a new BidConfig.
        if(bidInfoMap.containsKey(bid)){
            return bidInfoMap.get(bid);
        }
        if(bidInfoMap.containsKey("__hybrid_default")){
            return bidInfoMap.get("__hybrid_default");
        }
        // The new config is not put into the map, so each such call builds a separate object and
        // changes to it are not kept.
        return new BidConfig("__hybrid_default");
    }

    @Override
    public String toString() {
        return "BidInfo{" +
                "bidInfoMap=" + bidInfoMap +
                ", regexList=" + regexList +
                '}';
    }
}
