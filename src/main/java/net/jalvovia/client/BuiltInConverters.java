package net.jalvovia.client;

import net.jalvovia.client.body.OutboundBody;
import net.jalvovia.client.body.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The converters every Retrofit has first: bodies read as String, ResponseBody (buffered unless the
 * method is @Streaming) and Void; OutboundBody parameters sent as they are; toString for strings.
 */
public final class BuiltInConverters extends Converter.ConverterFactory {

    @Override
    public Converter<ResponseBody, ?> inputConverter(Type type, Annotation[] annotations,
                                                     Retrofit retrofit) {
        if (type == String.class) {
            return StringResponseConverter.INSTANCE;
        }
        if (type == ResponseBody.class) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof app.net.annotation.Streaming) {
                    return StreamingResponseConverter.INSTANCE;
                }
            }
            return BufferingResponseConverter.INSTANCE;
        }
        if (type == Void.class) {
            return VoidResponseConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<?, OutboundBody> requestBodyConverter(Type type,
                                                           Annotation[] parameterAnnotations,
                                                           Annotation[] methodAnnotations,
                                                           Retrofit retrofit) {
        if (type instanceof Class && OutboundBody.class.isAssignableFrom((Class<?>) type)) {
            return OutboundBodyConverter.INSTANCE;
        }
        return null;
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations,
                                                Retrofit retrofit) {
        if (type == String.class) {
            return DefaultStringConverter.INSTANCE;
        }
        return null;
    }

    /**
     * Reads the whole body; the charset comes from the mime type, UTF-8 when it names none.
     */
    public static byte[] readBytes(ResponseBody body) throws IOException {
        if (body == null) {
            return new byte[0];
        }
        InputStream in = body.in();
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static Charset charsetOf(String mimeType) {
        if (mimeType != null) {
            for (String part : mimeType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (Exception ignored) {
                        // An unknown charset falls back to UTF-8.
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    static final class StringResponseConverter implements Converter<ResponseBody, String> {
        static final StringResponseConverter INSTANCE = new StringResponseConverter();

        @Override
        public String convert(ResponseBody value) throws IOException {
            return new String(readBytes(value), charsetOf(value == null ? null : value.mimeType()));
        }
    }

    static final class StreamingResponseConverter implements Converter<ResponseBody, ResponseBody> {
        static final StreamingResponseConverter INSTANCE = new StreamingResponseConverter();

        @Override
        public ResponseBody convert(ResponseBody value) {
            return value;
        }
    }

    static final class BufferingResponseConverter implements Converter<ResponseBody, ResponseBody> {
        static final BufferingResponseConverter INSTANCE = new BufferingResponseConverter();

        @Override
        public ResponseBody convert(ResponseBody value) throws IOException {
            return new BufferedBody(value == null ? null : value.mimeType(), readBytes(value));
        }
    }

    static final class VoidResponseConverter implements Converter<ResponseBody, Void> {
        static final VoidResponseConverter INSTANCE = new VoidResponseConverter();

        @Override
        public Void convert(ResponseBody value) throws IOException {
            if (value != null && value.in() != null) {
                value.in().close();
            }
            return null;
        }
    }

    static final class OutboundBodyConverter implements Converter<OutboundBody, OutboundBody> {
        static final OutboundBodyConverter INSTANCE = new OutboundBodyConverter();

        @Override
        public OutboundBody convert(OutboundBody value) {
            return value;
        }
    }

    public static final class DefaultStringConverter implements Converter<Object, String> {
        public static final DefaultStringConverter INSTANCE = new DefaultStringConverter();

        @Override
        public String convert(Object value) {
            return value.toString();
        }
    }

    /**
     * A body held in memory, so it can be read after the connection is gone.
     */
    public static final class BufferedBody implements ResponseBody {
        public final String mimeType;
        public final byte[] bytes;

        public BufferedBody(String mimeType, byte[] bytes) {
            this.mimeType = mimeType;
            this.bytes = bytes;
        }

        @Override
        public String mimeType() {
            return mimeType;
        }

        @Override
        public InputStream in() {
            return new ByteArrayInputStream(bytes);
        }

        @Override
        public long length() {
            return bytes.length;
        }
    }
}
