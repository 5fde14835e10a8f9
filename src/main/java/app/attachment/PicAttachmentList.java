/*
 * An ordered, serializable list of picture attachments with an add-button flag; AttachmentList
 * builds from it and splits its pictures back into it. Besides add, remove and lookup by a
 * substring of the origin URI, it makes two EXIF passes over every entry. copyExif copies selected
 * tags from the file behind each origin URI to its resolved output file when the two paths differ.
 * queryPicLocationInfos reads the GPS tags at each origin URI and stores the decoded latitude and
 * longitude on the attachment, while setImgLocationInfo instead stamps one location onto every
 * entry.
 */
package app.attachment;

import android.content.Context;
import android.media.ExifInterface;
import android.text.TextUtils;

import app.ui.util.ExifUtils;
import app.ui.util.UriUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PicAttachmentList implements Serializable {
    private static final long serialVersionUID = 5610394724150394739L;

    @SerializedName("picAttachments")
    private List<PicAttachment> picAttachments = new ArrayList();
    @SerializedName("mShowAddBtn")
    private boolean mShowAddBtn = true;

    /**
     * Wraps a bare URI string in a new PicAttachment that has only its origin URI set, then
     * appends it.
     */
    public void add(String str) {
        PicAttachment picAttachment = new PicAttachment();
        picAttachment.setOriginImageUri(str);
        this.picAttachments.add(picAttachment);
    }

    public void clear() {
        List<PicAttachment> list = this.picAttachments;
        if (list != null) {
            list.clear();
        }
    }

    public void copyExif(Context context) {
        for (PicAttachment picAttachment : this.picAttachments) {
            // The source path is resolved with the given context, and the target goes through
            // getOutPutPicPath. When either path is null, or both name the same file, there is
            // nothing to copy.
            String pathFromUri = UriUtils.getPathFromUri(picAttachment.getOriginImageUri(), context);
            String outPutPicPath = picAttachment.getOutPutPicPath(context);
            if (outPutPicPath != null && pathFromUri != null && !pathFromUri.equals(outPutPicPath)) {
                ExifInterface sourceExifInterface = ExifUtils.createExifInterface(pathFromUri);
                ExifInterface targetExifInterface = ExifUtils.createExifInterface(outPutPicPath);
                // If either EXIF reader could not be created, this entry is skipped.
                if (!(sourceExifInterface == null || targetExifInterface == null)) {
                    try {
                        // Each tag is copied only when the source holds a non-empty value that,
                        // after trimming, is not the text "null" in any case, so "NULL " is
                        // skipped. Tags missing on the source leave the target's value as it was.
                        String attribute = sourceExifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                        if (!TextUtils.isEmpty(attribute) && !"null".equalsIgnoreCase(attribute.trim())) {
                            targetExifInterface.setAttribute(ExifInterface.TAG_DATETIME, attribute);
                        }
                        String attribute2 = sourceExifInterface.getAttribute(ExifInterface.TAG_FLASH);
                        if (!TextUtils.isEmpty(attribute2) && !"null".equalsIgnoreCase(attribute2.trim())) {
                            targetExifInterface.setAttribute(ExifInterface.TAG_FLASH, attribute2);
                        }
                        String attribute3 = sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                        if (!TextUtils.isEmpty(attribute3) && !"null".equalsIgnoreCase(attribute3.trim())) {
                            targetExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, attribute3);
                        }
                        String attribute4 = sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                        if (!TextUtils.isEmpty(attribute4) && !"null".equalsIgnoreCase(attribute4.trim())) {
                            targetExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, attribute4);
                        }
                        String attribute5 = sourceExifInterface.getAttribute(ExifInterface.TAG_MAKE);
                        if (!TextUtils.isEmpty(attribute5) && !"null".equalsIgnoreCase(attribute5.trim())) {
                            targetExifInterface.setAttribute(ExifInterface.TAG_MAKE, attribute5);
                        }
                        String attribute6 = sourceExifInterface.getAttribute(ExifInterface.TAG_MODEL);
                        if (!TextUtils.isEmpty(attribute6) && !"null".equalsIgnoreCase(attribute6.trim())) {
                            targetExifInterface.setAttribute(ExifInterface.TAG_MODEL, attribute6);
                        }
                        String attribute7 = sourceExifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
                        if (!TextUtils.isEmpty(attribute7) && !"null".equalsIgnoreCase(attribute7.trim())) {
                            targetExifInterface.setAttribute(ExifInterface.TAG_WHITE_BALANCE, attribute7);
                        }
                        String attribute8 = sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        if (!TextUtils.isEmpty(attribute8) && !"null".equalsIgnoreCase(attribute8.trim())) {
                            targetExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, attribute8);
                        }
                        String attribute9 = sourceExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        if (!TextUtils.isEmpty(attribute9) && !"null".equalsIgnoreCase(attribute9.trim())) {
                            targetExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, attribute9);
                        }
                        // setAttribute changes only the in-memory reader, and the tags reach the
                        // target file only through this call.
                        targetExifInterface.saveAttributes();
                    } catch (Exception unused) {
                    }
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Requires the same class and the same size, then compares elements pairwise in order.
        // hashCode returns the size, which equal lists always share.
        if (obj.getClass() == getClass()) {
            List<PicAttachment> imageAttachments = ((PicAttachmentList) obj).getImageAttachments();
            List<PicAttachment> imageAttachments2 = getImageAttachments();
            if (imageAttachments.size() != imageAttachments2.size()) {
                return false;
            }
            int size = imageAttachments2.size();
            for (int i = 0; i < size; i++) {
                if (!imageAttachments2.get(i).equals(imageAttachments.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return size();
    }

    public List<PicAttachment> getImageAttachments() {
        return this.picAttachments;
    }

    /**
     * Returns the first attachment whose origin URI contains filepath as a substring. For example,
     * "a.jpg" matches ".../photo_a.jpg". A null or empty filepath always gives -1.
     */
    public int indexOf(String filepath) {
        List<PicAttachment> list = this.picAttachments;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PicAttachment picAttachment = this.picAttachments.get(i);
                if (picAttachment.getOriginImageUri() != null && !TextUtils.isEmpty(filepath) && picAttachment.getOriginImageUri().contains(filepath)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isNullOrEmpty() {
        List<PicAttachment> list = this.picAttachments;
        return list == null || list.size() == 0;
    }

    public boolean isShowAddBtn() {
        return this.mShowAddBtn;
    }

    public void queryPicLocationInfos() {
        boolean hasLocation;
        for (PicAttachment picAttachment : this.picAttachments) {
            String originImageUri = picAttachment.getOriginImageUri();
            if (!TextUtils.isEmpty(originImageUri)) {
                // Slot 0 holds the latitude and slot 1 the longitude, and neither is copied to the
                // attachment unless both were read.
                double[] locationInfo = new double[2];
                try {
                    // Reads EXIF straight from the origin URI string, not from a path resolved
                    // through UriUtils.
                    ExifInterface exifInterface = ExifUtils.createExifInterface(originImageUri);
                    String latText = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String lonText = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String lonRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                    // All four GPS tags must be present. Each coordinate is converted from its
                    // text, together with its reference tag, by ExifUtils.convertDmsToDecimal.
                    if (ExifUtils.isNotNullString(latText) && ExifUtils.isNotNullString(lonText) && ExifUtils.isNotNullString(latRef) && ExifUtils.isNotNullString(lonRef)) {
                        double latitude = ExifUtils.convertDmsToDecimal(latText, latRef);
                        double longitude = ExifUtils.convertDmsToDecimal(lonText, lonRef);
                        locationInfo[0] = latitude;
                        locationInfo[1] = longitude;
                        hasLocation = true;
                    } else {
                        hasLocation = false;
                    }
                } catch (Exception unused) {
                    hasLocation = false;
                }
                // Without a location, the attachment keeps its earlier latitude and longitude;
                // they are not reset to zero.
                if (hasLocation) {
                    picAttachment.setPicLat(locationInfo[0]);
                    picAttachment.setPicLong(locationInfo[1]);
                }
            }
        }
    }

    /**
     * Removes only the first match; returns false when filepath is null, empty or matches nothing.
     */
    public boolean remove(String filepath) {
        int index = indexOf(filepath);
        if (index <= -1) {
            return false;
        }
        this.picAttachments.remove(index);
        return true;
    }

    /**
     * Overwrites the location of every entry with the same pair, replacing anything
     * queryPicLocationInfos stored.
     */
    public void setImgLocationInfo(double latitude, double longitude) {
        for (PicAttachment picAttachment : this.picAttachments) {
            picAttachment.setPicLat(latitude);
            picAttachment.setPicLong(longitude);
        }
    }

    /**
     * Adopts the caller's list itself, so later edits on either side are shared.
     */
    public void setPicAttachments(List<PicAttachment> list) {
        this.picAttachments = list;
    }

    public void setShowAddBtn(boolean z) {
        this.mShowAddBtn = z;
    }

    public int size() {
        List<PicAttachment> list = this.picAttachments;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void add(PicAttachment picAttachment) {
        this.picAttachments.add(picAttachment);
    }
}
