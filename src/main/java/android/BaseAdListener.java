package android;

/**
 * The common type of the ad callbacks.
 */
public interface BaseAdListener {
}
