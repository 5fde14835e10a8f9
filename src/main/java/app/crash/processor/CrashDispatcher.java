/*
 * Lazily created singleton that runs crash reports through per-type processors. It builds one
 * processor per CrashType on first use and caches it. It then runs the processor's steps in order,
 * with optional callback hooks before and after each step, and records each step's time on the
 * result before finish(). mergeReports bundles several reports under "data", with a freshly built
 * header.
 */
package app.crash.processor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.entity.Header;

import app.util.CommonUtils;
import app.crash.sdk.AppEnvironment;
import app.crash.sdk.ExceptionReporter;
import app.crash.sdk.model.CrashInfoBuilder;
import app.crash.sdk.util.CrashUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CrashDispatcher {
  public final Context context;
  public CrashConfig config;
  public ReportEnv reportEnv;

  public final Map<CrashType, CrashProcessor> processors;

  @SuppressLint("StaticFieldLeak") public static volatile CrashDispatcher instance;

  /**
   * If creating config or reportEnv throws, the error is only logged and that field stays null for
   * the processors.
   */
  public CrashDispatcher(Context context) {
    this.processors = new HashMap<>();
    this.context = context;

    try {
      this.config = CrashConfig.createConfig();
      this.reportEnv = new ReportEnv(context);
    } catch (Throwable e) {
      ExceptionReporter.logger.log("NPTH_CATCH", e);
    }
  }

  /**
   * Requires AppEnvironment.context to be set first; otherwise the call throws and no instance is
   * cached.
   */
  public static synchronized CrashDispatcher getInstance() {
    if (instance == null) {
      Context context = AppEnvironment.context;
      if (context == null) {
        throw new IllegalArgumentException("NpthBus not init");
      }
      instance = new CrashDispatcher(context);
    }
    return instance;
  }

  public CrashInfoBuilder process(CrashType crashType, CrashInfoBuilder builder) {
    return processWithCallback(crashType, builder, null, false);
  }

  public CrashInfoBuilder processWithCallback(CrashType crashType, CrashInfoBuilder builder, CrashProcessor.ProcessorCallback callback, boolean mergeResults) {
    if (crashType == null) return builder;

    CrashProcessor processor = processors.get(crashType);
    if (processor == null) {
      // JAVA and LAUNCH share JavaCrashProcessor, differing only by the isLaunch flag; a type not
      // listed leaves processor null, and the builder is returned unchanged.
      switch (crashType) {
        case JAVA:
          processor = new JavaCrashProcessor(context, this.config, reportEnv, false);
          break;
        case LAUNCH:
          processor = new JavaCrashProcessor(context, this.config, reportEnv, true);
          break;
        case NATIVE:
          processor = new NativeCrashProcessor(context, this.config, reportEnv);
          break;
        case ANR:
          processor = new GenericProcessor(CrashType.ANR, context, this.config, reportEnv);
          break;
        case ENSURE:
          processor = new EnsureProcessor(this, CrashType.ENSURE, context, this.config, reportEnv);
          break;
        case GAME:
          processor = new GenericProcessor(CrashType.GAME, context, this.config, reportEnv);
          break;
        case CUSTOM_JAVA:
          processor = new GenericProcessor(CrashType.CUSTOM_JAVA, context, this.config, reportEnv);
          break;
        case DART:
          processor = new GenericProcessor(CrashType.DART, context, this.config, reportEnv);
      }

      if (processor != null) {
        processors.put(crashType, processor);
      }
    }

    if (processor != null) {
      if (builder == null) {
        builder = new CrashInfoBuilder();
      }

      CrashInfoBuilder mergeBuilder = builder;
      for (int stepIndex = 0; stepIndex < processor.getStepCount(); ++stepIndex) {
        long startTime = SystemClock.uptimeMillis();
        if (callback != null) {
          try {
            builder = callback.beforeStep(stepIndex, builder);
          } catch (Throwable ex) {
            callback.onError(ex);
          }
        }

        // If a step throws, builder keeps its previous value; without a callback the error is
        // dropped silently.
        try {
          builder = processor.processStep(stepIndex, builder);
        } catch (Throwable ex) {
          if (callback != null) {
            callback.onError(ex);
          }
        }

        if (callback != null) {
          try {
            builder = callback.afterStep(stepIndex, builder, stepIndex == processor.getStepCount() - 1);
          } catch (Throwable ex) {
            callback.onError(ex);
          }

          // Merging happens only when a callback is given. The step 0 result becomes the
          // accumulator, later results are combined into it through copyInto, and every step then
          // starts from a fresh builder.
          if (mergeResults) {
            if (stepIndex != 0) {
              CrashInfoBuilder.copyInto(mergeBuilder.json, builder.json);
            } else {
              mergeBuilder = builder;
            }
            builder = new CrashInfoBuilder();
          }
        }

        // Time in uptime ms, including the callback hooks, stored under a key built from
        // "step_cost_" and the index, such as step_cost_2 for the third step.
        mergeBuilder.put(CommonUtils.concatInt("step_cost_", stepIndex), String.valueOf(SystemClock.uptimeMillis() - startTime));
      }

      return processor.finish(mergeBuilder);
    }
    return builder;
  }

  /**
   * Returns null for an empty list. The header receives the same calls that JavaCrashProcessor
   * spreads over steps 0, 1, 2 and 5, all at once.
   */
  public CrashInfoBuilder mergeReports(List<CrashInfoBuilder> builders) {
    if (builders.isEmpty()) return null;

    CrashInfoBuilder ret = new CrashInfoBuilder();

    JSONArray dataArray = new JSONArray();
    for (CrashInfoBuilder item : builders) {
      dataArray.put(item.json);
    }
    CrashUtils.putJson(ret.json, "data", dataArray);

    Header header = Header.OooO0OO(context);
    Header.addRuntimeHeader(header.OooO00o);
    header.OooO0o0();
    header.OooOOO0();
    header.OooOOO();
    Header.OooO00o(header);
    ret.setHeader(header);

    return ret;
  }
}
