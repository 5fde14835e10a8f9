package app.media.chooser.preview;

import android.content.ContentUris;

import app.attachment.PicAttachment;
import app.media.album.MediaContentUris;

import java.util.HashMap;
import java.util.Objects;

/**
 * Finds the attachment for an image the preview shows, among the images the album loaded.
 */
public final class ImageAttachmentFinder {

    private ImageAttachmentFinder() {
    }

    /**
     * Matches an image by its path or, when its id is positive, by the content URI built from that
     * id. The first match in the map's iteration order wins, and null is returned when none
     * matches.
     */
    public static PicAttachment findImageAttachment(String path, HashMap<Integer, MediaContentUris.ImageInfo> map) {
        for (MediaContentUris.ImageInfo imageInfo : map.values()) {
            if (!Objects.equals(path, imageInfo.getImagePath()) && (imageInfo.getId() <= 0 || !Objects.equals(path, ContentUris.withAppendedId(MediaContentUris.contentUri, imageInfo.getId()).toString()))) {
                continue;
            }

            return PicAttachment.createImageAttachment(imageInfo);
        }

        return null;
    }
}
