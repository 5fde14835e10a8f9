/*
 * Java and launch crash processing, chosen by the isLaunch flag. Each step first runs the base
 * CrashProcessor step, then builds up the header: step 0 creates it and attaches it to the
 * builder, steps 1 and 2 add to it, and step 5 applies a final Header call. The other steps do
 * only the base work.
 */
package app.crash.processor;

import android.content.Context;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.entity.Header;

import app.crash.sdk.model.CrashInfoBuilder;
import app.crash.sdk.util.CrashUtils;

public class JavaCrashProcessor extends CrashProcessor {
  public JavaCrashProcessor(Context context, CrashConfig config, ReportEnv reportEnv, boolean isLaunch) {
    super(isLaunch ? CrashType.LAUNCH : CrashType.JAVA, context, config, reportEnv);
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
        // Steps 1, 2 and 5 read the header that step 0 stored, so they rely on receiving the
        // builder that carries it.
        header = result.getHeader();
        header.OooOOO0();
        header.OooOOO();
        break;
      case 2:
        Header.addRuntimeHeader(result.getHeader().OooO00o);
        break;
      case 5:
        Header.OooO00o(result.getHeader());
        break;
    }
    return result;
  }
}
