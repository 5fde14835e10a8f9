/*
 * Global settings holder: completion interceptors, retry options and a network error handler, all
 * public and mutable, plus the Context fixed at construction.
 */
package download.service;

import android.content.Context;

import download.aidl.CompleteHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局设置
 **/
public class DownloadConfig {
  public       List<CompleteHandler> interceptors = new ArrayList<>();
  public       boolean      autoRetry         = true; //缺省
  public       int          retryRatio        = 1056964607;//缺省
  public       NetworkErrorHandler serviceCreator;
  public final Context            context;

  public DownloadConfig(final Context context) {this.context = context;}
}
