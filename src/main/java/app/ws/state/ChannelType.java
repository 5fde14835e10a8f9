/*
 * Two channel kinds with integer codes 1 and 2, convertible both ways through of and getVal.
 */
package app.ws.state;

public enum ChannelType {
    CHANNEL_SELF(1),
    CHANNEL_OK(2);

    public int mTypeValue;

    ChannelType(int type) {
        this.mTypeValue = type;
    }

    /**
     * Any code other than 1 or 2, for example 7, maps to CHANNEL_OK.
     */
    public static ChannelType of(int channel) {
        switch (channel) {
            case 1:
                return CHANNEL_SELF;

            case 2:
                return CHANNEL_OK;
        }

        return CHANNEL_OK;
    }

    public int getVal() {
        return mTypeValue;
    }

    @Override
    public String toString() {
        return "ChannelType{"
                + "Type=" + mTypeValue
                + '}';
    }
}
