package tv.scene.extscreenad.opensdk.api;

import android.content.Context;

import tv.scene.extscreenad.opensdk.AdSlot;
import tv.scene.extscreenad.opensdk.basecallback.IAdListener;
import tv.scene.extscreenad.opensdk.manager.AdLoadManager;

/**
 * Static entry point for loading ads. It keeps no state and passes each call to the AdLoadManager
 * instance for the given context.
 */
public class AdLoader {

    /**
     * Load advertisement
     * slot is used to set the advertising location information
     * listener is the advertising location listener
     *
     * @param context  context
     * @param slot     advertising location information
     * @param listener ad location event listener
     */
    public static void loadAd(Context context, AdSlot slot, IAdListener listener) {
        AdLoadManager.getInstance(context)
                .loadAd(slot, listener);
    }
}
