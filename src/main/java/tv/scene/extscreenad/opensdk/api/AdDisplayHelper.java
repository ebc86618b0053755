package tv.scene.extscreenad.opensdk.api;

import android.content.Context;
import android.view.ViewGroup;

import tv.scene.extscreenad.opensdk.AdSlot;
import tv.scene.extscreenad.opensdk.basecallback.IAdListener;
import tv.scene.extscreenad.opensdk.basecallback.TVPlayCallback;
import tv.scene.extscreenad.opensdk.manager.AdShowManager;

/**
 * Static front for AdShowManager. It keeps no state, so show and release reach the same manager
 * only through getInstance with the same context.
 */
public class AdDisplayHelper {

    /**
     * Show ad
     * slot is used to set the advertising location information
     * listener is the advertising location listener
     *
     * @param context  context
     * @param viewGroup container layout for the ad
     * @param slot     advertising location information
     * @param callback video playback status callback
     * @param listener ad location event listener
     */
    public static void show(Context context, ViewGroup viewGroup, AdSlot slot, TVPlayCallback callback,
                            IAdListener listener) {
        // The callback receives video playback state and the listener receives ad slot events.
        AdShowManager.getInstance(context).show(viewGroup, slot, callback, listener);
    }

    /**
     * Release
     *
     * @param context Context
     */
    public static void release(Context context) {
        // Frees the showing work held by the manager for this context.
        AdShowManager.getInstance(context).release();
    }
}
