/*
 * Native crash processing in a fixed six steps, 0 to 5, each running the base step first. Steps 0
 * to 2 build the header as in JavaCrashProcessor, but step 5 adds no header call, and
 * requiresHeader() reports false to the base class.
 */
package app.crash.processor;

import android.content.Context;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.entity.Header;

import app.crash.sdk.model.CrashInfoBuilder;
import app.crash.sdk.util.CrashUtils;

public class NativeCrashProcessor extends CrashProcessor {
  public NativeCrashProcessor(Context context, CrashConfig config, ReportEnv reportEnv) {
    super(CrashType.NATIVE, context, config, reportEnv);
  }

  @Override
  public boolean requiresHeader() {
    return false;
  }

  @Override
  public int getStepCount() {
    return 6;
  }

  @Override
  public CrashInfoBuilder processStep(int stepIndex, CrashInfoBuilder builder) {
    CrashInfoBuilder result = super.processStep(stepIndex, builder);

    switch (stepIndex) {
      case 0:
        Header header = Header.OooO0OO(context);
        header.OooO0o0();
        result.setHeader(header);
        CrashUtils.attachHeader(result, header, crashType);
        break;
      case 1:
        // Depends on step 0 having stored a header on this same builder.
        header = result.getHeader();
        header.OooOOO0();
        header.OooOOO();
        break;
      case 2:
        Header.addRuntimeHeader(result.getHeader().OooO00o);
        break;
    }

    return result;
  }
}
