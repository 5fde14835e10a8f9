// Stand-in for the maker's service-manager SDK (com.bytedance.news.common.service.manager, not
// served by any registry): the marker interface of every service that is looked up by its
// interface class.
package com.bytedance.news.common.service.manager;

public interface IService {
}
