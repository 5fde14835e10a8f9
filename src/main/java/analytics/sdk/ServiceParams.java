/*
 * Immutable set of an encryptor, key and value arrays, and a URL host and path, filled in through
 * the mutable Builder. The constructor copies array references, not contents, so later writes into
 * the builder's arrays show through.
 */
package analytics.sdk;

import sytetia.ConfigProvider;

 public  class ServiceParams {
    public final ConfigProvider encryptor;
    public final String[] keys;
     public final String[] values;
     public final String urlHost,urlPath;

    public ServiceParams(Builder builder) {
        this.encryptor=builder.encryptor;
        this.keys=builder.keys;
        this.values=builder.values;
        this.urlHost=builder.urlHost;
        this.urlPath=builder.urlPath;
    }

    public static class Builder {
            public ConfigProvider encryptor;
            public  String[] keys;
            public  String[] values;
            public  String sessionKey;
            public  String urlHost,urlPath;

           public ServiceParams build(){
               return new ServiceParams(this);
            }


    }

}
