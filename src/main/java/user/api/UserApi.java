package user.api;

import java.util.List;

import service.Service2;
import user.history.HistoryLoginInfo;

public interface UserApi extends Service2 {


  /**
   * Passed to registerCallback; told the history login records.
   */
  interface UserCallback {
    void onResult(List<HistoryLoginInfo> list);
  }

  void registerCallback(UserCallback callback);
  String getSecUid();

}
