/*
 * The two HTTP request methods, POST and GET, as enum constants.
 */
package j.g.w.gecko.type;

public enum HttpMethod {
    POST,
    GET
}
