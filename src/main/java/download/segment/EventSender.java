package download.segment;

/**
 * The reader working on a segment: a Segment2 points at it as its peer, and UrlRecord keeps the
 * readers of one url. readOffset is how far the reader has got; Segment2.getReadOffset takes it
 * when it is ahead of the segment's own read offset.
 */
public class EventSender {
    public volatile long readOffset;
}
