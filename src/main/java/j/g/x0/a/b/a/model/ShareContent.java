package j.g.x0.a.b.a.model;

import android.graphics.Bitmap;

import org.json.JSONObject;

import java.util.List;

import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.listener.Sentinel;
import j.g.x0.a.b.a.listener.ShareHandler;
import app.share.dialog.ShareDialog;
import app.share.dialog.ShareTag;
import app.share.dialog.ShareWindowShowable;
import app.share.dialog.ShareDialogShowable;
import app.share.dialog.ShareSheetView;
import j.g.x0.a.b.a.listener.VideoDialogCallback;

/**
 * One share: what is shared (title, text, link, image, video, audio or file), the channel it goes
 * to, and the panel, token and log data that go with it.
 */
public class ShareContent {
    public ContentType mShareContentType;
    public ContentType mSystemShareType;
    public ShareChannel mShareChanelType;
    public String mTitle;
    public String mText;
    public String mTargetUrl;
    public String mCopyUrl;
    public String mImageUrl;
    public String mHiddenImageUrl;
    public String mQrcodeImageUrl;
    public Bitmap mImage;
    public String mVideoUrl;
    public String mVideoName;
    public String mAudioUrl;
    public String mFileUrl;
    public String mFileName;
    public String mShareToken;
    public String mPanelId;
    public String mResourceId;
    public String mFrom;
    public Payload mExtraParams;
    public JSONObject mLogEventParams;
    public Sentinel mShareTokenGenerator;
    public ShareStrategy mShareStrategy;
    public List<ShareStrategy> mShareStrategyList;
    public ShareTokenConfig mTokenShareInfo;
    // UI this share brings along in place of the share layer's defaults (each may be null)
    public ShareDialog mDownloadProgressDialog;
    public ShareTag mShareProgressView;
    public ShareWindowShowable mVideoShareDialog;
    public ShareDialogShowable mShareTokenDialog;
    public ShareSheetView mVideoGuideDialog;
    public VideoDialogCallback mVideoDialogCallback;
    /** Told of the share's events and its result; may be null. */
    public ShareHandler mEventCallBack;

    /**
     * Copies every field of source; a null source gives empty content.
     */
    public ShareContent(ShareContent source) {
        if (source == null) {
            return;
        }
        mShareContentType = source.mShareContentType;
        mSystemShareType = source.mSystemShareType;
        mShareChanelType = source.mShareChanelType;
        mTitle = source.mTitle;
        mText = source.mText;
        mTargetUrl = source.mTargetUrl;
        mCopyUrl = source.mCopyUrl;
        mImageUrl = source.mImageUrl;
        mHiddenImageUrl = source.mHiddenImageUrl;
        mQrcodeImageUrl = source.mQrcodeImageUrl;
        mImage = source.mImage;
        mVideoUrl = source.mVideoUrl;
        mVideoName = source.mVideoName;
        mAudioUrl = source.mAudioUrl;
        mFileUrl = source.mFileUrl;
        mFileName = source.mFileName;
        mShareToken = source.mShareToken;
        mPanelId = source.mPanelId;
        mResourceId = source.mResourceId;
        mFrom = source.mFrom;
        mExtraParams = source.mExtraParams;
        mLogEventParams = source.mLogEventParams;
        mShareTokenGenerator = source.mShareTokenGenerator;
        mShareStrategy = source.mShareStrategy;
        mShareStrategyList = source.mShareStrategyList;
        mTokenShareInfo = source.mTokenShareInfo;
        mDownloadProgressDialog = source.mDownloadProgressDialog;
        mShareProgressView = source.mShareProgressView;
        mVideoShareDialog = source.mVideoShareDialog;
        mShareTokenDialog = source.mShareTokenDialog;
        mVideoGuideDialog = source.mVideoGuideDialog;
        mVideoDialogCallback = source.mVideoDialogCallback;
        mEventCallBack = source.mEventCallBack;
    }

    /**
     * A shallow copy: the bitmap, extra params, log params, strategy list and token info are shared with this content.
     */
    @Override
    public ShareContent clone() {
        return new ShareContent(this);
    }

    public ContentType getShareContentType() {
        return mShareContentType;
    }

    public ShareChannel getShareChanelType() {
        return mShareChanelType;
    }

    public void setShareChannelType(ShareChannel shareChannel) {
        mShareChanelType = shareChannel;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public String getCopyUrl() {
        return mCopyUrl;
    }

    public void setCopyUrl(String copyUrl) {
        mCopyUrl = copyUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getHiddenImageUrl() {
        return mHiddenImageUrl;
    }

    public String getQrcodeImageUrl() {
        return mQrcodeImageUrl;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getVideoName() {
        return mVideoName;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getShareToken() {
        return mShareToken;
    }

    public void setShareToken(String shareToken) {
        mShareToken = shareToken;
    }

    public String getPanelId() {
        return mPanelId;
    }

    public void setPanelId(String panelId) {
        mPanelId = panelId;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public void setResourceId(String resourceId) {
        mResourceId = resourceId;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public Payload getExtraParams() {
        return mExtraParams;
    }

    public JSONObject getLogEventParams() {
        return mLogEventParams;
    }

    /** The dialog to show while this share's file downloads, or null for the default one. */
    public ShareDialog getDownloadProgressDialog() {
        return mDownloadProgressDialog;
    }

    /** The view to show while this share is prepared, or null for the default one. */
    public ShareTag getShareProgressView() {
        return mShareProgressView;
    }

    /** The dialog that guides a video share, or null for the default one. */
    public ShareWindowShowable getVideoShareDialog() {
        return mVideoShareDialog;
    }

    /** The dialog that shows the share token, or null for the default one. */
    public ShareDialogShowable getShareTokenDialog() {
        return mShareTokenDialog;
    }

    /** The dialog that leads to a video share, or null for the default one. */
    public ShareSheetView getVideoGuideDialog() {
        return mVideoGuideDialog;
    }

    /** Decides whether a video is downloaded and whether it is shared directly; may be null. */
    public VideoDialogCallback getVideoDialogCallback() {
        return mVideoDialogCallback;
    }

    public ShareHandler getEventCallBack() {
        return mEventCallBack;
    }

    public Sentinel getShareTokenGenerator() {
        return mShareTokenGenerator;
    }

    public ShareStrategy getShareStrategy() {
        return mShareStrategy;
    }

    /**
     * Strategies to try in order; when null or empty, getShareStrategy() alone is used.
     */
    public List<ShareStrategy> getShareStrategyList() {
        return mShareStrategyList;
    }

    public ShareTokenConfig getTokenShareInfo() {
        return mTokenShareInfo;
    }
}
