/*
 * Renders a stack trace array as an indented tree, one frame per line. It returns null for a null
 * or empty array.
 */
package app.log.format.stacktrace;

import app.log.format.Formatter2;
import app.hybrid.monitor.util.CommonUtils;

public class StackTraceFormatter implements Formatter2 {

    @Override
    public String format(Object object) {
        String finalStr = null;
        StackTraceElement[] stackTrace = (StackTraceElement[]) object;
        StringBuilder builder = new StringBuilder(256);

        // Callers of this formatter get null, not an empty string, when there are no frames.
        if(stackTrace == null || stackTrace.length == 0){
            finalStr = null;
        }else if(stackTrace.length == 1){
            finalStr = CommonUtils.newBuilderWithText("\t\u2500 ")
                    .append(stackTrace[0].toString())
                    .toString();
        }else {
            // With several frames, the output starts with a newline. Each frame but the last gets
            // "├" and a trailing newline, and the last gets "└": frames A and B give "\n\t├ A\n\t└
            // B".
            for (int i = 0, size = stackTrace.length; i < size; i++) {
                if (i == 0) {
                    builder.append("\n");
                }

                if(i != size - 1){
                    builder.append("\t" + "\u251C ");
                    builder.append(stackTrace[i].toString()).append("\n");
                }else{
                    builder.append("\t" + "\u2514").append(" ");
                    builder.append(stackTrace[i].toString());
                }
            }
            finalStr = builder.toString();
        }
        return finalStr;
    }
}
