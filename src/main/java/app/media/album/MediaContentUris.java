package app.media.album;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bytedance.android.pi.R;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.logging.Logger2;

/**
 * The media chooser's view of the device's MediaStore: the content URIs of the image and video
 * collections, the album items read from them (ImageInfo, VideoItem) and the albums (buckets) they
 * are grouped in.
 */
public class MediaContentUris {

    private static final String TAG = "MediaContentUris";

    /**
     * The external image collection; an image's content URI is this with its id appended.
     */
    public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * The external video collection; a video's content URI is this with its id appended.
     */
    public static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /**
     * The same video collection as VIDEO_URI.
     */
    public static final Uri VIDEO_CONTENT_URI = VIDEO_URI;

    /**
     * The collection that picture ids (PicAttachment.id, ImageInfo.getId()) belong to: the image
     * collection.
     */
    public static final Uri contentUri = IMAGE_URI;

    /**
     * Largest GIF, in MB, that may be picked for upload.
     */
    public static int maxGifSizeMb = 5;

    /**
     * Bucket ids of the albums that span every bucket: all media, all videos, all images.
     */
    public static final int BUCKET_ALL_MEDIA = 4096;
    public static final int BUCKET_ALL_VIDEOS = 4097;
    public static final int BUCKET_ALL_IMAGES = 4098;

    /**
     * Milliseconds as "mm:ss", with hours in front only when there are any: 65,000 gives "01:05",
     * 3,725,000 gives "01:02:05".
     */
    public static String formatDuration(int durationMs) {
        long ms = Math.max(durationMs, 0);
        long hour = ms / 3600000;
        long minute = ms % 3600000 / 60000;
        long second = ms % 60000 / 1000;
        DecimalFormat format = new DecimalFormat("00");
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(format.format(hour)).append(':');
        }
        sb.append(format.format(minute)).append(':').append(format.format(second));
        return sb.toString();
    }

    /**
     * The albums for the image-and-video mode: "all media", "all videos" (when there are videos),
     * then each bucket holding images or videos, newest first.
     */
    public static List<AlbumBucket> queryMediaAlbums(Context context) {
        List<ImageSource> images = queryImages(context, null);
        List<ImageSource> videos = queryVideos(context, null);
        List<ImageSource> all = new ArrayList<>(images);
        all.addAll(videos);
        sortNewestFirst(all);
        List<AlbumBucket> albums = new ArrayList<>();
        if (context == null) {
            return albums;
        }
        albums.add(allBucket(BUCKET_ALL_MEDIA, context.getString(R.string.media_album_all_media), all));
        if (!videos.isEmpty()) {
            albums.add(allBucket(BUCKET_ALL_VIDEOS, context.getString(R.string.media_album_all_videos), videos));
        }
        albums.addAll(groupByBucket(all));
        return albums;
    }

    /**
     * The image albums, newest first; withAll puts the "all images" album in front.
     */
    public static List<AlbumBucket> queryImageAlbums(Context context, boolean withAll) {
        List<ImageSource> images = queryImages(context, null);
        List<AlbumBucket> albums = new ArrayList<>();
        if (context == null) {
            return albums;
        }
        if (withAll) {
            albums.add(allBucket(BUCKET_ALL_IMAGES, context.getString(R.string.media_album_all_images), images));
        }
        albums.addAll(groupByBucket(images));
        return albums;
    }

    /**
     * The video albums, newest first; withAll puts the "all videos" album in front.
     */
    public static List<AlbumBucket> queryVideoAlbums(Context context, boolean withAll) {
        List<ImageSource> videos = queryVideos(context, null);
        List<AlbumBucket> albums = new ArrayList<>();
        if (context == null) {
            return albums;
        }
        if (withAll) {
            albums.add(allBucket(BUCKET_ALL_VIDEOS, context.getString(R.string.media_album_all_videos), videos));
        }
        albums.addAll(groupByBucket(videos));
        return albums;
    }

    private static AlbumBucket allBucket(int id, String name, List<ImageSource> items) {
        AlbumBucket bucket = new AlbumBucket(id, name);
        for (ImageSource item : items) {
            bucket.add(item);
        }
        return bucket;
    }

    /**
     * One album per MediaStore bucket, in the order of each bucket's newest item; the newest item
     * is the cover.
     */
    private static List<AlbumBucket> groupByBucket(List<ImageSource> items) {
        LinkedHashMap<Integer, AlbumBucket> buckets = new LinkedHashMap<>();
        for (ImageSource item : items) {
            AlbumBucket bucket = buckets.get(item.bucketId);
            if (bucket == null) {
                bucket = new AlbumBucket(item.bucketId, item.bucketName);
                buckets.put(item.bucketId, bucket);
            }
            bucket.add(item);
        }
        return new ArrayList<>(buckets.values());
    }

    private static void sortNewestFirst(List<ImageSource> items) {
        Collections.sort(items, new Comparator<ImageSource>() {
            @Override
            public int compare(ImageSource a, ImageSource b) {
                return Long.compare(b.getDateTaken(), a.getDateTaken());
            }
        });
    }

    /**
     * The images of one bucket (all buckets for null), newest first. Rows without a file path are
     * left out; a failed query (no permission, no provider) gives what was read so far.
     */
    static List<ImageSource> queryImages(Context context, Integer bucketId) {
        List<ImageSource> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        ContentResolver resolver = context.getContentResolver();
        Map<Long, String> thumbs = queryThumbnails(resolver, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Thumbnails.IMAGE_ID);
        String[] projection = {
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = query(resolver, IMAGE_URI, projection, bucketId);
            while (cursor != null && cursor.moveToNext()) {
                String path = getString(cursor, MediaStore.MediaColumns.DATA);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImageInfo info = new ImageInfo();
                readCommon(cursor, info);
                info.setImagePath(path);
                String thumb = thumbs.get((long) info.getId());
                info.setThumbImagePath(thumb != null ? thumb : "");
                result.add(info);
            }
        } catch (RuntimeException e) {
            Logger2.logError(TAG, "image query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        sortNewestFirst(result);
        return result;
    }

    /**
     * The videos of one bucket (all buckets for null), newest first, as queryImages.
     */
    static List<ImageSource> queryVideos(Context context, Integer bucketId) {
        List<ImageSource> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        ContentResolver resolver = context.getContentResolver();
        Map<Long, String> thumbs = queryThumbnails(resolver, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Thumbnails.VIDEO_ID);
        String[] projection = {
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION};
        Cursor cursor = null;
        try {
            cursor = query(resolver, VIDEO_URI, projection, bucketId);
            while (cursor != null && cursor.moveToNext()) {
                String path = getString(cursor, MediaStore.MediaColumns.DATA);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                VideoItem item = new VideoItem();
                readCommon(cursor, item);
                item.setVideoPath(path);
                item.setDuration(getLong(cursor, MediaStore.Video.VideoColumns.DURATION));
                String resolution = getString(cursor, MediaStore.Video.VideoColumns.RESOLUTION);
                if (TextUtils.isEmpty(resolution) && item.getImageWidth() > 0 && item.getImageHeight() > 0) {
                    resolution = item.getImageWidth() + "x" + item.getImageHeight();
                }
                item.setResolution(resolution);
                String thumb = thumbs.get((long) item.getId());
                item.setThumbImagePath(thumb != null ? thumb : "");
                result.add(item);
            }
        } catch (RuntimeException e) {
            Logger2.logError(TAG, "video query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        sortNewestFirst(result);
        return result;
    }

    private static Cursor query(ContentResolver resolver, Uri uri, String[] projection, Integer bucketId) {
        String selection = null;
        String[] args = null;
        if (bucketId != null) {
            selection = MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
            args = new String[]{String.valueOf(bucketId)};
        }
        return resolver.query(uri, projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    private static void readCommon(Cursor cursor, ImageSource item) {
        item.setId((int) getLong(cursor, MediaStore.MediaColumns._ID));
        item.mimeType = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
        item.size = getLong(cursor, MediaStore.MediaColumns.SIZE);
        item.setImageWidth((int) getLong(cursor, MediaStore.MediaColumns.WIDTH));
        item.setImageHeight((int) getLong(cursor, MediaStore.MediaColumns.HEIGHT));
        long taken = getLong(cursor, MediaStore.Images.ImageColumns.DATE_TAKEN);
        // Rows without a capture time fall back to when they were added (seconds in MediaStore).
        item.setDateTaken(taken > 0 ? taken : getLong(cursor, MediaStore.MediaColumns.DATE_ADDED) * 1000L);
        item.bucketId = (int) getLong(cursor, MediaStore.Images.ImageColumns.BUCKET_ID);
        item.bucketName = getString(cursor, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
    }

    /**
     * media id to thumbnail file, for the thumbnails MediaStore has made; empty when it has none or
     * the table can't be read.
     */
    private static Map<Long, String> queryThumbnails(ContentResolver resolver, Uri uri, String idColumn) {
        Map<Long, String> thumbs = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{idColumn, MediaStore.MediaColumns.DATA}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = getString(cursor, MediaStore.MediaColumns.DATA);
                if (!TextUtils.isEmpty(path)) {
                    thumbs.put(getLong(cursor, idColumn), path);
                }
            }
        } catch (RuntimeException e) {
            Logger2.logError(TAG, "thumbnail query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbs;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0L;
    }

    /**
     * What every loaded album item offers, images and videos alike.
     */
    public interface MediaInfo {
        int getId();

        String getShowImagePath();

        Uri getUri();
    }

    /**
     * An album item's identity and time: its MediaStore id (0 for a file not in MediaStore), when
     * it was taken (ms) and how many frames it stands for (1, or the sum of a grouped live photo).
     */
    public static abstract class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private long dateTaken;
        private int count = 1;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getDateTaken() {
            return dateTaken;
        }

        public void setDateTaken(long dateTaken) {
            this.dateTaken = dateTaken;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * One item of the chooser's grid, an image or a video, with its selection state.
     */
    public static abstract class ImageSource extends Item implements MediaInfo {
        private static final long serialVersionUID = 1L;

        public String mimeType;
        /**
         * File size in bytes.
         */
        public long size;
        /**
         * Opaque extra data carried over to the attachment made from this item.
         */
        public String extra;

        int bucketId;
        String bucketName;

        private boolean select;
        private boolean valid = true;
        private String thumbImagePath;
        private int imageWidth;
        private int imageHeight;

        /**
         * The MediaStore collection this kind of item belongs to.
         */
        abstract Uri collectionUri();

        /**
         * The file path the grid shows and selections are keyed by.
         */
        @Override
        public abstract String getShowImagePath();

        /**
         * The content URI for an item with a MediaStore id, else a file URI of its path (Uri.EMPTY
         * with no path).
         */
        @Override
        public Uri getUri() {
            if (getId() > 0) {
                return ContentUris.withAppendedId(collectionUri(), getId());
            }
            String path = getShowImagePath();
            return TextUtils.isEmpty(path) ? Uri.EMPTY : Uri.fromFile(new File(path));
        }

        /**
         * Where the grid loads the thumbnail from when files can't be read directly: the content
         * URI of a MediaStore item (the image loader asks MediaStore for a scaled version), else the
         * thumbnail file or the item's own file.
         */
        public Uri getThumbnailsUri() {
            if (getId() > 0) {
                return getUri();
            }
            if (!TextUtils.isEmpty(thumbImagePath)) {
                return Uri.fromFile(new File(thumbImagePath));
            }
            return getUri();
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * False once a checker rejected the item; it stays in the grid but can't be selected.
         */
        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getThumbImagePath() {
            return thumbImagePath;
        }

        public void setThumbImagePath(String thumbImagePath) {
            this.thumbImagePath = thumbImagePath;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
        }
    }

    /**
     * A picture: an album image, a new photo or an edited copy (fromImage is the path it was
     * edited from, originImage the untouched original).
     */
    public static class ImageInfo extends ImageSource {
        private static final long serialVersionUID = 1L;

        private String imagePath;
        private String fromImage;
        private String originImage;

        @Override
        Uri collectionUri() {
            return IMAGE_URI;
        }

        @Override
        public String getShowImagePath() {
            return imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getFromImage() {
            return fromImage;
        }

        public void setFromImage(String fromImage) {
            this.fromImage = fromImage;
        }

        public String getOriginImage() {
            return originImage;
        }

        public void setOriginImage(String originImage) {
            this.originImage = originImage;
        }
    }

    /**
     * A video of the album: its file, length in ms and resolution ("WxH").
     */
    public static class VideoItem extends ImageSource {
        private static final long serialVersionUID = 1L;

        private String videoPath;
        private long duration;
        private String resolution;

        @Override
        Uri collectionUri() {
            return VIDEO_URI;
        }

        @Override
        public String getShowImagePath() {
            return videoPath;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }
    }

    /**
     * An album row: its bucket id, name, item count and cover (the newest item).
     */
    public static class AlbumInfo {
        private final int id;
        private final String name;
        private int count;
        /**
         * The cover's URI (content URI for MediaStore items).
         */
        public Uri coverUri;
        private String imgPath;

        public AlbumInfo(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        /**
         * The cover's file path.
         */
        public String getImgPath() {
            return imgPath;
        }

        /**
         * Counts the item in; the first item added becomes the cover.
         */
        void add(ImageSource item) {
            if (count == 0) {
                coverUri = item.getUri();
                imgPath = item.getShowImagePath();
            }
            count++;
        }
    }

    /**
     * An album as the query*Albums methods return it: a MediaStore bucket or one of the all-bucket
     * albums (BUCKET_ALL_*), whose items BucketType.getBucketData loads.
     */
    public static class AlbumBucket extends AlbumInfo {
        public AlbumBucket(int id, String name) {
            super(id, name);
        }
    }

    /**
     * Which items a bucket load reads: images, videos or both, of one bucket or of all buckets
     * (the *_ALL kinds ignore the bucket id).
     */
    public enum BucketType {
        IMAGE(true, false, false),
        VIDEO(false, true, false),
        MEDIA(true, true, false),
        IMAGE_ALL(true, false, true),
        VIDEO_ALL(false, true, true),
        MEDIA_ALL(true, true, true);

        private final boolean images;
        private final boolean videos;
        private final boolean allBuckets;

        BucketType(boolean images, boolean videos, boolean allBuckets) {
            this.images = images;
            this.videos = videos;
            this.allBuckets = allBuckets;
        }

        /**
         * The bucket's items, newest first; empty without a context.
         */
        public List<ImageSource> getBucketData(Context context, int bucketId) {
            Integer bucket = allBuckets ? null : bucketId;
            List<ImageSource> items = new ArrayList<>();
            if (images) {
                items.addAll(queryImages(context, bucket));
            }
            if (videos) {
                items.addAll(queryVideos(context, bucket));
            }
            if (images && videos) {
                sortNewestFirst(items);
            }
            return items;
        }
    }
}
