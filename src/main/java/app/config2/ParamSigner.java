package app.config2;

import android.util.Pair;

import apm.registry.query.QueryStringBuilder;
import net.telreria.UrlUtils;

import java.util.List;

public class ParamSigner implements QueryStringBuilder {
    public ParamSigner(final  AppContextHolder holder) {
    }

    @Override
    public String encode(String url, List<Pair<String, String>> params) {
        // Builds the final URL by passing url and params to UrlUtils.appendEncryptedQueries.
        return UrlUtils.appendEncryptedQueries(url, params);
    }
}
