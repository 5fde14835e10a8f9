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

    /** The version the channel is updated to. */
    @SerializedName("version")
    public long version;

    /**
     * What the package holds, in the order the update pipeline registers its branches:
     * {@link #TYPE_ZIP} an archive unpacked into the version directory, {@link #TYPE_SINGLE_FILE}
     * one file, {@link #TYPE_MY_ARCHIVE} the archive kind that has no update steps of its own.
     */
    @SerializedName("package_type")
    public int packageType;

    public static final int TYPE_ZIP = 0;
    public static final int TYPE_SINGLE_FILE = 1;
    public static final int TYPE_MY_ARCHIVE = 2;

    public long getVersion() {
        return version;
    }

    public int getPackageType() {
        return packageType;
    }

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

        @SerializedName("id")
        public long id;

        @SerializedName("url_list")
        public List<String> urlList;

        /** Hex MD5 of the downloaded file, checked before it is used. */
        @SerializedName("md5")
        public String md5;

        public String getMd5() {
            return md5;
        }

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
