/*
 * Holds paging and query values for a request whose type code comes from the caller and is stored
 * both in BaseParams.type and in requestType. Each constructor fills a different subset of fields.
 * Untouched fields keep Java defaults, except index, which starts at -1.
 */
package passport.api.params;

import java.util.Map;

public class RequestParams extends BaseParams {
    public String first;
    public String second;
    public int requestType;
    public int pageSize;
    public String text;
    public int count;
    public String tag;
    public int extraCount;
    public String extraFirst;
    public String altValue;
    public int index = -1;
    public String altTag;
    public Map params;

    /**
     * second and pageSize stay null and 0. The argument named pageSize goes to count, pageIndex
     * goes to index, and action and category land in altTag and altValue.
     */
    public RequestParams(int requestType, String packageName, String activityClass, int pageIndex, int pageSize, String keyword, String action, String category) {
        super(requestType);
        this.requestType = requestType;
        this.first = packageName;
        this.text = activityClass;
        this.index = pageIndex;
        this.count = pageSize;
        this.tag = keyword;
        this.altTag = action;
        this.altValue = category;
    }

    /**
     * pageSize is fixed at 30, and the argument of that name goes to count. For example, ("a",
     * "b", 5, 20, 2) gives type 5, count 20, pageSize 30, index 2 and an empty text.
     */
    public RequestParams(String first, String second, int requestType, int pageSize, int requestCode) {
        super(requestType);
        this.first = first;
        this.second = second;
        this.requestType = requestType;
        this.pageSize = 30;
        this.text = "";
        this.count = pageSize;
        this.index = requestCode;
    }

    /**
     * The third string is stored in second and the second in text; count stays 0 and index keeps
     * -1.
     */
    public RequestParams(String first, String second, String third, int requestType) {
        super(requestType);
        this.first = first;
        this.second = third;
        this.requestType = requestType;
        this.pageSize = 30;
        this.text = second;
    }

    /**
     * Fills the same fields as the five-argument constructor and also stores tag and extraCount.
     */
    public RequestParams(String first, String second, int requestType, int pageSize, String tag, int requestCode, int extraCount) {
        super(requestType);
        this.first = first;
        this.second = second;
        this.requestType = requestType;
        this.pageSize = 30;
        this.text = "";
        this.count = pageSize;
        this.tag = tag;
        this.extraCount = extraCount;
        this.index = requestCode;
    }

    /**
     * Fills the same fields as the seven-argument constructor and also stores extraFirst and
     * altValue; altTag stays null.
     */
    public RequestParams(String first, String second, int requestType, int pageSize, String tag, int requestCode, int extraCount, String extraFirst, String altValue) {
        super(requestType);
        this.first = first;
        this.second = second;
        this.requestType = requestType;
        this.pageSize = 30;
        this.text = "";
        this.count = pageSize;
        this.tag = tag;
        this.extraCount = extraCount;
        this.extraFirst = extraFirst;
        this.altValue = altValue;
        this.index = requestCode;
    }
}
