package tv.scene.extscreenad.opensdk.basecallback;

/**
 * Playback state of a video ad.
 */
public interface TVPlayCallback {

    void onPlayStart(String url);

    void onPlayEnd();
}
