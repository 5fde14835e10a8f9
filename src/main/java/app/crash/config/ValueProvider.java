/*
 * Chain of value sources: subclasses answer the names they know, and the base methods forward to
 * next. defaultProvider builds the full header lazily on first use, and its own next is null,
 * because the static field is still unset while it is constructed; so its getJava returns null.
 */
package app.crash.config;

import com.bytedance.crash.entity.Header;

import app.crash.sdk.AppEnvironment;

public class ValueProvider {
  public static final ValueProvider defaultProvider = new ValueProvider() {
    public Header header;

    @Override
    public Object getHeader(String name) {
      if (header == null) {
        header = Header.createFullHeader(AppEnvironment.context);
      }
      return header.json.opt(name);
    }
  };

  public ValueProvider next = defaultProvider;

  public Object getHeader(String name) {
    return next == null ? null : next.getHeader(name);
  }

  public Object getJava(String name) {
    return next == null ? null : next.getJava(name);
  }
}
