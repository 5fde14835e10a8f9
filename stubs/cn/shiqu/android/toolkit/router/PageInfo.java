// Stand-in for the maker's router toolkit (cn.shiqu.android.toolkit.router, not served by any
// registry): the page info that one page hands to the next through the route extras, as a chain
// of page names back to the first page.
package cn.shiqu.android.toolkit.router;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {

    /** The page this one was opened from, or null for a first page. */
    public PageInfo fromInfo;
    /** Name of this page. */
    public String pageName;
    /** Where on the previous page this page was opened from (button, list, ...). */
    public String fromPosition;
    /** The route url that opened this page, "" when unknown. */
    public String schemaUri = "";

    public PageInfo(PageInfo fromInfo, String pageName, String fromPosition) {
        this.fromInfo = fromInfo;
        this.pageName = pageName;
        this.fromPosition = fromPosition;
    }

    protected PageInfo(Parcel in) {
        fromInfo = in.readParcelable(PageInfo.class.getClassLoader());
        pageName = in.readString();
        fromPosition = in.readString();
        schemaUri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fromInfo, flags);
        dest.writeString(pageName);
        dest.writeString(fromPosition);
        dest.writeString(schemaUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PageInfo{pageName=" + pageName + ", fromPosition=" + fromPosition
                + ", from=" + (fromInfo == null ? null : fromInfo.pageName) + "}";
    }
}
