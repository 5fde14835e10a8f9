/*
 * Process-wide store shared by the preview screens. It holds selected paths, an attachment list
 * and preview items, all public and created empty together with the single instance.
 * Double-checked locking builds that instance on first use.
 */
package app.media.preview;

import java.util.ArrayList;

import app.attachment.AttachmentList;
import app.media.album.MediaContentUris;

public class MediaSelection {

    public static MediaSelection instance;
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public AttachmentList attachments = new AttachmentList();
    public ArrayList<MediaContentUris.ImageSource> previewItems = new ArrayList<>();

    public static MediaSelection getInstance() {
        if (instance == null) {
            synchronized (MediaSelection.class) {
                if (instance == null) {
                    instance = new MediaSelection();
                }
            }
        }
        return instance;
    }
}
