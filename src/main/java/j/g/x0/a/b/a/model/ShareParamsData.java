package j.g.x0.a.b.a.model;

/**
 * The share parameters a caller may put into a share's payload extra; the system share channels
 * only check for it before they fall back to the system share title.
 */
public class ShareParamsData {
}
