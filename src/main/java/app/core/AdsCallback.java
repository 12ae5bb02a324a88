package app.core;

/**
 * Callback of an ads fetch as the ad views write it: the answer comes as a Serializable (a
 * BaseAdsEntity), on success or on failure.
 */
@SuppressWarnings("rawtypes")
public abstract class AdsCallback extends ResponseCallback3 {
}
