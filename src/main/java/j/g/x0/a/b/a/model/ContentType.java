/*
 * Ten constants, from H5 and TEXT to SUPER_GROUP, with ALL last.
 */
package j.g.x0.a.b.a.model;

/**
 * 分享内容类型
 **/
public enum ContentType {
    H5, TEXT, IMAGE, TEXT_IMAGE, VIDEO, FILE, MINI_APP, AUDIO, SUPER_GROUP, ALL
}
