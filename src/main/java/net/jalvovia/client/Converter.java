package net.jalvovia.client;

import net.jalvovia.client.body.OutboundBody;
import net.jalvovia.client.body.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns a value of one type into another: a response body into the declared type, a parameter into
 * a request body or a string.
 */
public interface Converter<F, T> {
    T convert(F value) throws IOException;

    /**
     * Offers converters for the types it knows; each method returns null for a type it does not
     * handle, so that Retrofit asks the next factory.
     */
    abstract class ConverterFactory {
        public Converter<ResponseBody, ?> inputConverter(Type type, Annotation[] annotations,
                                                         Retrofit retrofit) {
            return null;
        }

        /**
         * A converter of a response body; by default the same as inputConverter.
         */
        public Converter<?, Object> responseConverter(Type type, Annotation[] annotations,
                                                      Retrofit retrofit) {
            @SuppressWarnings("unchecked")
            Converter<?, Object> converter =
                    (Converter<?, Object>) inputConverter(type, annotations, retrofit);
            return converter;
        }

        public Converter<?, OutboundBody> requestBodyConverter(Type type,
                                                               Annotation[] parameterAnnotations,
                                                               Annotation[] methodAnnotations,
                                                               Retrofit retrofit) {
            return null;
        }

        public Converter<?, String> stringConverter(Type type, Annotation[] annotations,
                                                    Retrofit retrofit) {
            return null;
        }
    }
}
