package app.share;

/**
 * What a ShareController is made from. The controller takes it for its signature only and reads
 * nothing from it: its public fields are assigned by the caller after construction.
 */
public final class ShareControllerBuilder {
}
