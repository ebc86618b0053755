/*
 * Decides whether a video series is an advertisement by comparing its VideoTypeModel with six ad
 * constants, and logs the type when debug logging is on.
 */
package dradelor.sdk.support.player.manager.utils;

import android.util.Log;

import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.VideoTypeModel;

public class VideoTypeUtils {
    /**
     * 判断视频类型是否为广告视频
     */
    public static boolean videoTypeIsAD(IVideoSeries videoSeries) {
        boolean isAD = false;
        // A null series or a null type skips the check, so the method returns false for both.
        if (videoSeries != null && videoSeries.getVideoType() != null) {
            VideoTypeModel videoType = videoSeries.getVideoType();
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("VideoTypeUtils", "---VideoTypeUtils---videoTypeIsAD-->>>>>" + videoType);
            }
            // Any type other than these six constants gives false.
            if (videoType.equals(VideoTypeModel.AD_TRANSPARENT_BG)
                    || videoType.equals(VideoTypeModel.AD_VIDEO)
                    || videoType.equals(VideoTypeModel.AD_PARSE_ID)
                    || videoType.equals(VideoTypeModel.AD_ALPHA_VIDEO)
                    || videoType.equals(VideoTypeModel.AD_TRANSPARENT_VIDEO)
                    || videoType.equals(VideoTypeModel.AD_MIXED)) {
                isAD = true;
            } else {
                isAD = false;
            }
        }
        return isAD;
    }
}
