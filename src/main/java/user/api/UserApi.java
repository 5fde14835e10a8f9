package user.api;

import service.Service2;

public interface UserApi extends Service2 {


  /**
   * Callback marker with no methods, passed to registerCallback.
   */
  interface UserCallback {

  }

  void registerCallback(UserCallback callback);
  String getSecUid();

}
