/*
 * Three subscribe methods each register a UgCallbackCenter listener, typed by EmptyParams,
 * NameRequest or UidRequest respectively. getSecUid returns a single string, and getUidList
 * returns a list of strings. The interface also extends BaseService.
 */
package app.push.bridge;

import com.ss.android.ug.bus.UgCallbackCenter;

import app.common.core.account.api.BaseService;
import user.request.EmptyParams;
import user.request.NameRequest;
import user.request.UidRequest;

import java.util.List;

/**
 * Provides the current user's secUid and lets callers subscribe to account callbacks.
 */
public interface SecUidProvider extends BaseService {
    
    void subscribeLoginState(UgCallbackCenter.EventListener<EmptyParams> listener);
    
    void subscribeSessionState(UgCallbackCenter.EventListener<NameRequest> listener);

    void subscribeAccountState(UgCallbackCenter.EventListener<UidRequest> listener);

    String getSecUid();
    
    List<String> getUidList();
    
}
