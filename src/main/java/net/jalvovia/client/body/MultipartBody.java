package net.jalvovia.client.body;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body: named parts, each an OutboundBody, written between boundaries.
 */
public final class MultipartBody implements OutboundBody {
    public final String boundary;
    public final List<String> names = new ArrayList<>();
    public final List<OutboundBody> parts = new ArrayList<>();

    public MultipartBody() {
        this(UUID.randomUUID().toString());
    }

    public MultipartBody(String boundary) {
        this.boundary = boundary;
    }

    public void addPart(String name, OutboundBody body) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (body == null) {
            throw new NullPointerException("body");
        }
        names.add(name);
        parts.add(body);
    }

    public int getPartCount() {
        return parts.size();
    }

    @Override
    public String contentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        for (int i = 0; i < parts.size(); i++) {
            OutboundBody part = parts.get(i);
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
            if (part.fileName() != null) {
                head.append("; filename=\"").append(part.fileName()).append('"');
            }
            head.append("\r\n");
            head.append("Content-Type: ").append(part.contentType()).append("\r\n");
            if (part.length() != -1) {
                head.append("Content-Length: ").append(part.length()).append("\r\n");
            }
            head.append("Content-Transfer-Encoding: ").append(part.transferEncoding()).append("\r\n\r\n");
            stream.write(head.toString().getBytes(StandardCharsets.UTF_8));
            part.writeTo(stream);
            stream.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        stream.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String transferEncoding() {
        return "binary";
    }

    /**
     * The written size, or -1 when a part does not know its own.
     */
    @Override
    public long length() {
        for (OutboundBody part : parts) {
            if (part.length() == -1) {
                return -1;
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeTo(out);
            return out.size();
        } catch (IOException e) {
            return -1;
        }
    }
}
