/*
 * Encodes a host and a list of query key-value pairs into one string.
 */
package apm.registry.query;

import android.util.Pair;

import java.util.List;

public interface QueryStringBuilder {

    String encode(String host, List<Pair<String, String>> queryParams);

}
