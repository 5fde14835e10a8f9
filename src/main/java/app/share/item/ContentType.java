/*
 * Names the forms shared content can take, one constant each.
 */
package app.share.item;

public enum ContentType {
    /**
     * 图片形式
     */
    IMAGE,
    /**
     * 视频形式
     */
    VIDEO,
    /**
     * 文字形式
     */
    TEXT,
    TEXT_SYS_OPT
}
