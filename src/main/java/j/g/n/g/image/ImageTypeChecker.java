/*
 * Reads a file's first eight bytes, matches them against known image signatures and reports
 * whether they mark a GIF.
 */
package j.g.n.g.image;

import app.sdk.base.media.image.format.ImageSignatures;

import java.io.File;
import java.io.FileInputStream;

public final class ImageTypeChecker {

    /**
     * Reads the first bytes of the file and tells whether they carry a GIF signature.
     */
    public static boolean isGif(File file) {
        ImageSignatures.ImageFormat imageFormat = ImageSignatures.ImageFormat.UNKNOWN;
        FileInputStream is = null;
        // A missing file returns false before any stream is opened.
        if(!file.exists())return false;
        try {
            is = new FileInputStream(file);
            byte[] header = new byte[8];
            // The returned byte count is ignored; in a file shorter than eight bytes the rest of
            // the header stays zero-filled.
            is.read(header);
            if(ImageSignatures.matches(header,ImageSignatures.GIF87A)||ImageSignatures.matches(header,ImageSignatures.GIF89A)){
                imageFormat = ImageSignatures.ImageFormat.GIF;
            }
            else if(ImageSignatures.matches(header,ImageSignatures.JPEG_SIGNATURE)){
                imageFormat = ImageSignatures.ImageFormat.JPG;
            }
            else if(ImageSignatures.matches(header,ImageSignatures.PNG_SIGNATURE)){
                imageFormat = ImageSignatures.ImageFormat.PNG;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(is!=null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageFormat == ImageSignatures.ImageFormat.GIF;
    }

}
