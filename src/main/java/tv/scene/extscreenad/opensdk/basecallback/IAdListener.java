package tv.scene.extscreenad.opensdk.basecallback;

import java.util.List;

import tv.scene.extscreenad.net.bean.AdSourceDescription;

/**
 * Events of an ad position: loaded, each ad shown and clicked, the end of the last ad, or an error.
 */
public interface IAdListener {

    void onAdLoaded(List<AdSourceDescription> ads);

    void onAdShow(AdSourceDescription ad);

    void onAdClicked(AdSourceDescription ad);

    void onAdEnd();

    void onError(int code, String message);
}
