// Stand-in for the maker's impression SDK: the service that supplies the impression settings.
package com.bytedance.article.common.impression.api;

/**
 * Supplies the impression settings; null while there are none.
 */
public interface IImpressionConfig {
    Object getConfig();
}
