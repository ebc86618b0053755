package tv.scene.extscreenad.opensdk.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import tv.scene.extscreenad.net.bean.AdSourceDescription;
import tv.scene.extscreenad.network.http.JsonBuilder;
import tv.scene.extscreenad.network.http.ResultCallback;
import tv.scene.extscreenad.opensdk.AdSlot;
import tv.scene.extscreenad.opensdk.basecallback.IAdListener;
import tv.scene.extscreenad.opensdk.basecallback.TVPlayCallback;
import tv.scene.extscreenad.opensdk.common.SdkConfig;
import tv.scene.extscreenad.opensdk.net.media.ProxyManager;
import tv.scene.extscreenad.opensdk.net.media.player.Player;
import tv.scene.extscreenad.opensdk.net.media.player.SystemPlayer;
import tv.scene.extscreenad.opensdk.utils.LogUtils;

/**
 * Shows the ads of a slot one after another in a container (loading them first unless loaded):
 * an image ad as a picture, a video ad through the local media proxy; each shows for its duration
 * and is tracked once shown. A click on the container opens the ad's click url.
 */
public class AdShowManager {

    private static AdShowManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::next;
    private ViewGroup container;
    private AdSlot slot;
    private TVPlayCallback callback;
    private IAdListener listener;
    private List<AdSourceDescription> ads;
    private int index;
    private ImageView imageView;
    private Player player;

    private AdShowManager(Context context) {
        this.context = context;
    }

    public static synchronized AdShowManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdShowManager(context.getApplicationContext());
        }
        return instance;
    }

    public void show(ViewGroup viewGroup, AdSlot slot, TVPlayCallback callback, IAdListener listener) {
        release();
        this.container = viewGroup;
        this.slot = slot;
        this.callback = callback;
        this.listener = listener;
        AdLoadManager loader = AdLoadManager.getInstance(context);
        List<AdSourceDescription> loaded = loader.take(slot);
        if (loaded != null) {
            start(loaded);
            return;
        }
        loader.loadAd(slot, new IAdListener() {
            @Override
            public void onAdLoaded(List<AdSourceDescription> ads) {
                listener.onAdLoaded(ads);
                if (AdShowManager.this.slot == slot) {
                    start(loader.take(slot));
                }
            }

            @Override
            public void onAdShow(AdSourceDescription ad) {
            }

            @Override
            public void onAdClicked(AdSourceDescription ad) {
            }

            @Override
            public void onAdEnd() {
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    private void start(List<AdSourceDescription> ads) {
        this.ads = ads;
        index = 0;
        container.setOnClickListener(v -> click());
        showCurrent();
    }

    private void showCurrent() {
        AdSourceDescription ad = ads.get(index);
        if (ad.isVideo()) {
            String url = ProxyManager.proxyUrl(ad.getUrl());
            player = new SystemPlayer();
            player.setDisplay(container);
            player.setDataSource(url);
            callback.onPlayStart(url);
        } else {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(BitmapFactory.decodeFile(ad.getLocalPath()));
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        track();
        listener.onAdShow(ad);
        handler.postDelayed(next, ad.getDuration() * 1000L);
    }

    private void track() {
        String info = String.valueOf(JsonBuilder.buildTrackingInfo(context, slot));
        AdLoadManager.getInstance(context).client.post(SdkConfig.TRACK_URL, info, new ResultCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.error("tracking failed: " + code + " " + msg);
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.debug("tracked: " + data);
            }
        });
    }

    private void next() {
        clearCurrent();
        index++;
        if (index < ads.size()) {
            showCurrent();
        } else {
            IAdListener ended = listener;
            release();
            ended.onAdEnd();
        }
    }

    private void clearCurrent() {
        if (player != null) {
            player.release();
            player = null;
            callback.onPlayEnd();
        }
        if (imageView != null) {
            container.removeView(imageView);
            imageView = null;
        }
    }

    private void click() {
        AdSourceDescription ad = ads.get(index);
        if (!TextUtils.isEmpty(ad.getClickUrl())) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickUrl()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                LogUtils.error("no app opens " + ad.getClickUrl());
            }
        }
        listener.onAdClicked(ad);
    }

    /** Stops the ad showing, if any, without reporting its end. */
    public void release() {
        handler.removeCallbacks(next);
        if (container != null) {
            clearCurrent();
            container.setOnClickListener(null);
            container.setClickable(false);
        }
        container = null;
        slot = null;
        ads = null;
    }
}
