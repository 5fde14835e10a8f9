package j.g.x0.a.b.a.model;

/**
 * Eight untyped slots, so readers must cast each value they take out.
 */
public class Payload {

    public Object item0;
    public Object item1;
    public Object item2;
    public Object item3;
    public Object item4;
    public Object item5;
    public Object item6;
    public Object item7;
    /** What the share was started from (a share.card.ShareSceneHolder: its scene and payload). */
    public Object extra;
}
