package app.event;

/**
 * A packed batch of events as it was sent: its JSON body and the response code of the upload.
 */
public class PackEvent extends BaseEvent {
    /**
     * The JSON of the batch.
     */
    public String json;

    /**
     * The upload's response code; negative or 0 when no response came.
     */
    public int statusCode;
}
