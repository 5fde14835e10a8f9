package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One channel's update as the check-update response describes it: the deployment it belongs to,
 * the full package and the patch (each with its download URLs) and the update strategy.
 */
public class UpdatePackage {

    @SerializedName("access_key")
    public String accessKey;

    @SerializedName("channel")
    public String channel;

    @SerializedName("content")
    public Content content;

    public String getAccessKey() {
        return accessKey;
    }

    public String getChannel() {
        return channel;
    }

    public Content getContent() {
        return content;
    }

    /**
     * The full package, or null when the response carries no content.
     */
    public Package getFullPackage() {
        return content == null ? null : content.fullPackage;
    }

    /**
     * The patch against the local version, or null when the response carries no content.
     */
    public Package getPatch() {
        return content == null ? null : content.patch;
    }

    @Override
    public String toString() {
        return "UpdatePackage{accessKey='" + accessKey + "', channel='" + channel + "'}";
    }

    public static class Content {

        @SerializedName("package")
        public Package fullPackage;

        @SerializedName("patch")
        public Package patch;

        @SerializedName("strategy")
        public Strategy strategy;

        public Strategy getStrategy() {
            return strategy;
        }
    }

    /**
     * A downloadable archive; its URLs are tried in order.
     */
    public static class Package {

        @SerializedName("url_list")
        public List<String> urlList;

        public List<String> getUrlList() {
            return urlList;
        }
    }

    public static class Strategy {

        /**
         * 1 when the local files of the channel are deleted after a failed update.
         */
        @SerializedName("del_if_download_failed")
        public int deleteIfFail;

        public int getDeleteIfFail() {
            return deleteIfFail;
        }
    }
}
