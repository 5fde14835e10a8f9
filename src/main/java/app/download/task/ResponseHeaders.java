/*
 * Wraps one HTTP response together with its URL and reads header values when asked. Content length
 * and total length are stored in fields once a positive value has been read. The results of
 * isChunked and isRangeSupported depend on AppUtils flags 8 and 16777216.
 */
package app.download.task;

import android.text.TextUtils;

import app.network.HttpCall;
import app.util.device.AppUtils;
import app.download.ipc.CodecUtils;

import java.io.IOException;

public class ResponseHeaders {
    public long rangeTotal;
    public long contentLength;
    public final String url;
    public final int statusCode;
    public final HttpCall response;

    public ResponseHeaders(String downloadUrl, HttpCall response) throws IOException {
        this.url = downloadUrl;
        this.statusCode = response.getResponseCode();
        this.response = response;
    }

    /**
     * With flag 8, the response counts as chunked when Transfer-Encoding is exactly "chunked" or
     * the content length is -1, and a null response gives false. Without the flag, the cached
     * content length decides.
     */
    public boolean isChunked() {
        if (AppUtils.hasFlag(8)) {
            HttpCall call = this.response;
            return call != null && (AppUtils.hasFlag(8)
                    ? "chunked".equals(call.getHeader("Transfer-Encoding")) || CodecUtils.getContentLength(call) == -1L
                    : CodecUtils.getContentLength(call) == -1L);
        }
        return CodecUtils.isChunked(getContentLength());
    }

    /**
     * Only a positive total is cached. The -1 stored for chunked responses, and the 0 left when
     * Content-Range is missing, cause the value to be worked out again on every call.
     */
    public long getTotalLength() {
        if (this.rangeTotal <= 0) {
            if (!isChunked()) {
                String contentRange = getContentRange();
                if (!TextUtils.isEmpty(contentRange)) {
                    this.rangeTotal = CodecUtils.parseContentRangeLength(contentRange);
                }
            } else {
                this.rangeTotal = -1L;
            }
        }
        return this.rangeTotal;
    }

    /**
     * Example: code 200 with Accept-Ranges "bytes" returns true without flag 16777216 but false
     * with it, since the flag accepts only 206 or 1.
     */
    public boolean isRangeSupported() {
        int code = this.statusCode;
        String acceptRanges = this.response.getHeader("Accept-Ranges");
        return AppUtils.hasFlag(16777216) ? code == 206 || code == 1
                : code < 400 && (code == 206 || code == 1 || "bytes".equals(acceptRanges));
    }


    public String getCacheControl() {
        return CodecUtils.getHeaderField(this.response, "Cache-Control");
    }

    public long getContentLength() {
        // A result of zero or less is not kept, so a response with no length is read again on each
        // call.
        if (this.contentLength <= 0) {
            this.contentLength = CodecUtils.getContentLength(this.response);
        }
        return this.contentLength;
    }

    public String getContentRange() {
        return CodecUtils.getHeaderField(this.response, "Content-Range");
    }

    public String getEtag() {
        return this.response.getHeader("Etag");
    }

    public String getContentType() {
        return this.response.getHeader("Content-Type");
    }

    public String getLastModified() {
        // Tries the lowercase header name first and falls back to the capitalized name when the
        // first result is null or empty.
        String lastModified = CodecUtils.getHeaderField(this.response, "last-modified");
        return TextUtils.isEmpty(lastModified) ? CodecUtils.getHeaderField(this.response, "Last-Modified") : lastModified;
    }

    public long getMaxAge() {
        return CodecUtils.parseMaxAge(CodecUtils.getHeaderField(this.response, "Cache-Control"));
    }

    /**
     * Returns -1 when the header is missing or is not a valid long.
     */
    public long getXContentLength() {
        String xContentLength = CodecUtils.getHeaderField(this.response, "X-Content-Length");
        if (!TextUtils.isEmpty(xContentLength)) {
            try {
                return Long.parseLong(xContentLength);
            } catch (NumberFormatException e) {
            }
        }
        return -1L;
    }

    /**
     * Code 0 counts as success along with 200 and 201, while 206 does not.
     */
    public boolean isSuccessful() {
        int code = this.statusCode;
        return code == 200 || code == 201 || code == 0;
    }

}
