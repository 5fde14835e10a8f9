/*
 * Supplies account data for uid syncing. The three subscribe methods register listeners with the
 * global callback center. getSecUid reads from the registered user service, and getUidList blocks
 * until that service reports the login history. Both getters return null when no user service is
 * registered.
 */
package app.push.uid;

import com.ss.android.ug.bus.UgCallbackCenter;

import app.push.bridge.SecUidProvider;
import service.ServiceRegistry;
import user.api.UserApi;
import user.history.HistoryLoginInfo;
import user.request.EmptyParams;
import user.request.NameRequest;
import user.request.UidRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 获取用户登录信息
 */
public class AccountInfoProvider implements SecUidProvider {

  // 注册账号数据变更监听
  @Override
  public void subscribeAccountState(UgCallbackCenter.EventListener<UidRequest> listener) {
    UgCallbackCenter.register(null, listener);
  }

  // 注册用户登录状态的监听
  @Override
  public void subscribeSessionState(UgCallbackCenter.EventListener<NameRequest> listener) {
    UgCallbackCenter.register(null, listener);
  }

  // 获取用户的uid列表，使用历史登录信息接口
  @Override
  public List<String> getUidList() {
    UserApi userApi = ServiceRegistry.get(UserApi.class);
    if (userApi == null) {
      return null;
    }
    // The latch starts at one and is released only by the callback; with no timeout, await never
    // returns if the callback never fires.
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    // Filled on the callback's thread and read after await; the latch makes those additions
    // visible to the waiting thread.
    final List<String> result = new ArrayList<>();
    userApi.registerCallback(new UserApi.UserCallback() {
      @Override
      public void onResult(List<HistoryLoginInfo> list) {
        for (HistoryLoginInfo info : list) {
          // Each entry's secUid is added as is, so null values and repeated uids appear in the
          // result.
          result.add(info.secUid);
        }
        // Counted down after the loop, so the caller resumes only once the list is complete.
        countDownLatch.countDown();
      }
    });
    // On interrupt, restores the interrupt status and returns null.
    try {
      countDownLatch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
      return null;
    }
    return result;
  }

  // 注册登出事件
  @Override
  public void subscribeLoginState(UgCallbackCenter.EventListener<EmptyParams> listener) {
    UgCallbackCenter.register(null, listener);
  }

  // 获取安全uid
  @Override
  public String getSecUid() {
    UserApi userApi = ServiceRegistry.get(UserApi.class);
    if (userApi == null) {
      return null;
    }
    return userApi.getSecUid();
  }

}
