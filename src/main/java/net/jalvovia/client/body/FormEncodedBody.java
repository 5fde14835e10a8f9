package net.jalvovia.client.body;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * An application/x-www-form-urlencoded body, filled field by field: name=value pairs joined by '&'.
 */
public final class FormEncodedBody implements OutboundBody {
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    /**
     * With encode, name and value are URL-encoded as UTF-8; otherwise they are written as given.
     */
    public void addField(String name, String value, boolean encode) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (value == null) {
            throw new NullPointerException("value");
        }
        try {
            if (content.size() > 0) {
                content.write('&');
            }
            if (encode) {
                name = URLEncoder.encode(name, "UTF-8");
                value = URLEncoder.encode(value, "UTF-8");
            }
            content.write(name.getBytes("UTF-8"));
            content.write('=');
            content.write(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        stream.write(content.toByteArray());
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String transferEncoding() {
        return "binary";
    }

    @Override
    public long length() {
        return content.size();
    }
}
