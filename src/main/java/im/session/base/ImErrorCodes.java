package im.session.base;

/**
 * Status codes of IM responses. SUCCESS is the status of a response that carries no error: the
 * protobuf default 0 of an unset status, next to the HTTP-style 200 that RequestItem.isSuccess
 * also accepts.
 */
public final class ImErrorCodes {
    public static final int SUCCESS = 0;

    private ImErrorCodes() {
    }
}
