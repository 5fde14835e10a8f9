package app.anim;

/* ScrollTextView 滚动动画结束时通知的回调类型 */
public interface Marker {
}
