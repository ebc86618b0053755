/*
 * Serves fixed sample ad-position data, chosen by the requested position id, through the callback
 * after a set delay, with no fetching at all. provide compares the id with four fixed strings and
 * uses a default start position for any other id. Each branch builds a fresh list of ADModel
 * entries and wraps it in a supported ADPositionModel that keeps the caller's id. It then posts
 * the success callback to the main-looper Handler with a delay that depends on the branch. That
 * handler is the only state, so results arrive on the main thread whichever thread calls provide.
 */
package dradelor.sdk.support.player.manager.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dradelor.sdk.support.player.manager.model.ADModel;
import dradelor.sdk.support.player.manager.model.ADPositionModel;
import dradelor.sdk.support.player.manager.model.ADPositionType;
import dradelor.sdk.support.player.manager.model.IAD;
import dradelor.sdk.support.player.manager.model.IADPosition;
import dradelor.sdk.support.player.manager.provider.IProvider;
import dradelor.sdk.support.player.manager.provider.ProviderType;

import java.util.ArrayList;
import java.util.List;

public class MockADDataProvider implements ADDataProvider {

    /**
     * Bound to the main looper once in the constructor and shared by every call to provide, so
     * each delayed callback runs on the main thread.
     */
    private Handler handler;


    /**
     * Binds the handler to the main looper explicitly, so the provider can be built on any thread,
     * even one without a looper of its own.
     */
    public MockADDataProvider(Context context) {
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * A constant type that does not depend on any request.
     */
    @Override
    public ProviderType getProviderType() {
        return ProviderType.PROVIDER_TYPE_AD_POSITION;
    }


    /**
     * params must be non-null because each branch test reads its position id. extra is handed back
     * unchanged as the second argument of onSuccess. The method returns at once and the result
     * comes later. A null callback makes the posted task do nothing, and only the success path of
     * the callback is ever used.
     */
    @Override
    public void provide(IADPosition params, final Object extra, final Callback<IADPosition> callback) {
        // equals is called on the constant, so a null id matches no named branch and falls through
        // to the default start position instead of throwing.
        if ("ZERO_QIANTIEPIAN".equals(params.getADPositionId())) {
            List<IAD> list = new ArrayList<>();
            // Two ads share this start position, an image and then a video, both at position 0
            // with duration 10 * 1000 = 10000 and not closeable. The list keeps them in the order
            // they are added.
            list.add(new ADModel.Builder().setADId("ad1")
                    .setADCanClose(false)
                    .setADType(ADTypeModel.AD_TYPE_IMAGE)
                    .setADUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1586333913032&di=1d6ab9fd84cb1abae420c57acd3f8283&imgtype=0&src=http%3A%2F%2Fcul.jschina.com.cn%2Fwhgc%2F202004%2FW020200408366093767342.jpg")
                    .setADPosition(0)
                    .setADDuration(10 * 1000)
                    .build());

            list.add(new ADModel.Builder().setADId("ad2")
                    .setADCanClose(false)
                    .setADType(ADTypeModel.AD_TYPE_VIDEO)
                    .setADUrl("http://ads.cdn.example/adms/videos/ALL/27184cce3001a1f5863e91e52f121d0c.mp4")
                    .setADPosition(0)
                    .setADDuration(10 * 1000)
                    .build());

            // The result copies the requested id rather than a fixed one, so it matches what the
            // caller asked for.
            final IADPosition adPosition = new ADPositionModel.Builder().setADPositionId(params.getADPositionId())
                    .setSupport(true)
                    .setADList(list)
                    .setAdPositionType(ADPositionType.AD_POSITION_TYPE_START)
                    .build();

            // Delivered after 500 ms. adPosition and extra are final so the anonymous Runnable can
            // capture them.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(adPosition, extra);
                    }
                }
            }, 500);
        } else if ("middleAD".equals(params.getADPositionId())) {
            List<IAD> list = new ArrayList<>();
            // A single video ad at position 20 * 1000 = 20000 with duration 20, passed as written
            // here, not 10 * 1000 as in the start branch.
            list.add(new ADModel.Builder().setADId("ad1")
                    .setADCanClose(false)
                    .setADType(ADTypeModel.AD_TYPE_VIDEO)
                    .setADUrl("http://video.cdn.example/project/tvq/qsj_video/2020/04/06/520822_4febb8f05e702b6cf636bd95dbfb5729.mp4")
                    .setADPosition(20 * 1000)
                    .setADDuration(20)
                    .build());

            final IADPosition adPosition = new ADPositionModel.Builder().setADPositionId(params.getADPositionId())
                    .setAdPositionType(ADPositionType.AD_POSITION_TYPE_MIDDLE)
                    .setSupport(true)
                    .setADList(list)
                    .build();
            // Arrives after 5000 ms, ten times the delay of the start branch.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(adPosition, extra);
                    }
                }
            }, 5000);
        } else if ("completeAD".equals(params.getADPositionId())) {
            List<IAD> list = new ArrayList<>();
            // Same ad data as the middleAD branch. Only the position type, AD_POSITION_TYPE_END,
            // and the delay differ.
            list.add(new ADModel.Builder().setADId("ad1")
                    .setADCanClose(false)
                    .setADType(ADTypeModel.AD_TYPE_VIDEO)
                    .setADUrl("http://video.cdn.example/project/tvq/qsj_video/2020/04/06/520822_4febb8f05e702b6cf636bd95dbfb5729.mp4")
                    .setADPosition(20 * 1000)
                    .setADDuration(20)
                    .build());

            final IADPosition adPosition = new ADPositionModel.Builder().setADPositionId(params.getADPositionId())
                    .setSupport(true)
                    .setADList(list)
                    .setAdPositionType(ADPositionType.AD_POSITION_TYPE_END)
                    .build();

            // The longest delay, 20 * 1000 = 20000 ms, so a caller waiting on this id gets nothing
            // for twenty seconds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(adPosition, extra);
                    }
                }
            }, 20 * 1000);
        } else if ("ZERO_ZANTING".equals(params.getADPositionId())){
            List<IAD> list = new ArrayList<>();
            // This image ad sets no position or duration, so it keeps whatever ADModel.Builder has
            // by default, and it carries an extra string instead.
            list.add(new ADModel.Builder().setADId("ad1")
                    .setADCanClose(false)
                    .setADType(ADTypeModel.AD_TYPE_IMAGE)
                    .setADUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1589110956079&di=ae091e6dab6656b961d7dda0dcd28778&imgtype=0&src=http%3A%2F%2Fimage.bitautoimg.com%2Fappimage-1280-w1%2Fmapi%2Fmedia%2F2019%2F06%2F12%2F7a33bc1b6f2e47848371dc9fdf8ccce7.jpg")
                    .setExtra("呵呵呵呵")
                    .build());

            final IADPosition adPosition = new ADPositionModel.Builder().setADPositionId(params.getADPositionId())
                    .setSupport(true)
                    .setADList(list)
                    .setAdPositionType(ADPositionType.AD_POSITION_TYPE_PAUSED)
                    .build();
            // Same 500 ms delay as the ZERO_QIANTIEPIAN branch.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(adPosition, extra);
                    }
                }
            }, 500);
        } else {
            // Any other id, null included, gets one start-position video ad at 0 with duration 20,
            // delivered after 5000 ms.
            List<IAD> list = new ArrayList<>();
            list.add(new ADModel.Builder().setADId("ad1")
                    .setADCanClose(false)
                    .setADType(ADTypeModel.AD_TYPE_VIDEO)
                    .setADUrl("http://video.cdn.example/project/tvq/qsj_video/2020/04/06/520822_4febb8f05e702b6cf636bd95dbfb5729.mp4")
                    .setADPosition(0)
                    .setADDuration(20)
                    .build());

            final IADPosition adPosition = new ADPositionModel.Builder().setADPositionId(params.getADPositionId())
                    .setSupport(true)
                    .setAdPositionType(ADPositionType.AD_POSITION_TYPE_START)
                    .setADList(list)
                    .build();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(adPosition, extra);
                    }
                }
            }, 5000);
        }
    }
}
