package app.image.loader;

import android.graphics.Bitmap;

/**
 * 요청의 URI에서 이미지를 받아 Bitmap 객체로 반환하는 인터페이스.
 */
public interface ImageDownloader {
    /**
     * 전달되는 ImageRequest는 uri만 보관하므로, 구현체가 요청에서 읽을 수 있는 값은 uri뿐입니다.
     */
    Bitmap downloadImage(ImageRequest request);
}
