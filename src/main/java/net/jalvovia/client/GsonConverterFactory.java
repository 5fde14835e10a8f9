package net.jalvovia.client;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import net.jalvovia.client.body.OutboundBody;
import net.jalvovia.client.body.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Reads response bodies as JSON into the declared type, and writes body parameters as JSON.
 */
public final class GsonConverterFactory extends Converter.ConverterFactory {
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> inputConverter(Type type, Annotation[] annotations,
                                                     Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) value -> {
            Reader reader = new InputStreamReader(value.in(),
                    BuiltInConverters.charsetOf(value.mimeType()));
            try {
                return adapter.fromJson(reader);
            } finally {
                reader.close();
            }
        };
    }

    @Override
    public Converter<?, OutboundBody> requestBodyConverter(Type type,
                                                           Annotation[] parameterAnnotations,
                                                           Annotation[] methodAnnotations,
                                                           Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return (Converter<Object, OutboundBody>) value -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            adapter.toJson(writer, value);
            writer.flush();
            final byte[] bytes = out.toByteArray();
            return new OutboundBody() {
                @Override
                public String contentType() {
                    return "application/json; charset=UTF-8";
                }

                @Override
                public void writeTo(OutputStream stream) throws IOException {
                    stream.write(bytes);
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
                    return bytes.length;
                }
            };
        };
    }
}
