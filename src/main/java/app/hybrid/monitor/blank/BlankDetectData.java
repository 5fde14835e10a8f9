/*
 * Holds the result of one detection pass: the measured width and height, a template string, a
 * percentage, and a list of elements. Each element records its bounds, alpha, scale, visibility,
 * class name and a result flag. Both toString methods build their text through CommonUtils
 * helpers, and an element's text depends on whether it is visible.
 */
package app.hybrid.monitor.blank;

import android.view.View;

import app.util.CommonUtils;

import java.util.List;

public class BlankDetectData {

    public int width;
    public int height;
    public String template;
    public float percentage;
    public List<BlankElement> dataList;

    @Override
    public String toString() {
        // Builds text of the form BlankDetectData{template='…', percentage=…, width=…, height=…,
        // dataList=…}. The list and the closing '}' are handed to appendListChar.
        final StringBuilder sb = CommonUtils.newBuilderWithText("BlankDetectData{template='");
        CommonUtils.appendStringCharString(sb, template, '\'', ", percentage=");
        return CommonUtils.appendListChar(sb.append(percentage).append(", width=").append(width).append(", height=")
                .append(height).append(", dataList="), dataList, '}');
    }

    public static class BlankElement {
        public int left;
        public int right;
        public int top;
        public int bottom;
        public float alpha;
        public float scaleX;
        public float scaleY;
        public int visibility;
        public String className;
        // 0 无效，1: 有效
        public int result;

        @Override
        public String toString() {
            // Visible elements print only bounds, result and class name. Result prints validate
            // only when it is exactly 1, so 0 or any other value reads invalidate.
            if (visibility == View.VISIBLE) {
                return CommonUtils.appendStringTwoChars(CommonUtils.newBuilderWithText("Element{left=").append(left)
                        .append(", right=").append(right).append(", top=").append(top).append(", bottom=").append(bottom)
                        .append(", result= ").append(result == 1 ? "validate" : "invalidate").append(", className='"),
                        className, '\'', '}');
            }
            // Non-visible elements print alpha, scale and visibility but not result. Any
            // visibility other than INVISIBLE, such as GONE, prints as gone.
            return CommonUtils.appendStringTwoChars(CommonUtils.newBuilderWithText("Element{left=").append(left)
                    .append(", right=").append(right).append(", top=").append(top).append(", bottom=").append(bottom)
                    .append(", alpha=").append(alpha).append(", scaleX=").append(scaleX).append(", scaleY=")
                    .append(scaleY).append(", visibility=").append(visibility == View.INVISIBLE ? "invisible" : "gone")
                    .append(", className='"), className, '\'', '}');
        }
    }
}
