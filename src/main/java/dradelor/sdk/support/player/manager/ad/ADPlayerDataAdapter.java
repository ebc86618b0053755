/*
 * Builds a PlayModel from an ad position. Each ad with a url becomes a video url and a series of
 * its own, typed IMAGE for image ads and AD_VIDEO otherwise, and the position becomes the video,
 * with its id as vid. Both public entry points check their input and hand a list to one private
 * builder, which returns null when no ad had a url.
 */
package dradelor.sdk.support.player.manager.ad;

import dradelor.sdk.support.player.manager.model.IAD;
import dradelor.sdk.support.player.manager.model.IADPosition;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.model.PlayModel;
import dradelor.sdk.support.player.manager.model.PlayUrlModel;
import dradelor.sdk.support.player.manager.model.VideoModel;
import dradelor.sdk.support.player.manager.model.VideoSeriesModel;
import dradelor.sdk.support.player.manager.model.VideoTypeModel;
import dradelor.sdk.support.player.manager.model.VideoUrlModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns an ad position into a play list: one series per ad, the position itself as the video's
 * extra (PlayerManager reads it there).
 */
public class ADPlayerDataAdapter {

    /**
     * Returns null when the position is missing, unsupported or has no ads.
     */
    public static IPlay generatePlayVideo(IADPosition adPosition) {
        // The position's own support flag gates the whole list; an empty list passes this check
        // and yields null later.
        if (adPosition == null || !adPosition.support() || adPosition.getADList() == null) {
            return null;
        }
        return generatePlayVideo(adPosition, adPosition.getADList());
    }

    public static IPlay generatePlayVideo(IADPosition adPosition, IAD ad) {
        if (adPosition == null || ad == null) {
            return null;
        }
        // A single ad is played as a one-element list; this path does not check whether the
        // position supports ads.
        return generatePlayVideo(adPosition, Collections.singletonList(ad));
    }

    private static IPlay generatePlayVideo(IADPosition adPosition, List<IAD> ads) {
        List<IVideoSeries> seriesList = new ArrayList<>();
        for (IAD ad : ads) {
            // Ads without a url are skipped rather than failing the play: three ads with one null
            // url give a play of two series.
            if (ad == null || ad.getADUrl() == null) {
                continue;
            }
            IVideoUrl videoUrl = new VideoUrlModel.Builder()
                    .setId(ad.getADId())
                    .setVideoUrl(ad.getADUrl())
                    .setDuration(ad.getADDuration())
                    .setExtra(ad)
                    .build();
            seriesList.add(new VideoSeriesModel.Builder()
                    .setId(ad.getADId())
                    .setVideoType(ad.getADType() == ADTypeModel.AD_TYPE_IMAGE ? VideoTypeModel.IMAGE : VideoTypeModel.AD_VIDEO)
                    .setPlayUrl(new PlayUrlModel.Builder().setVideoUrl(Collections.singletonList(videoUrl)).build())
                    .setExtra(ad)
                    .build());
        }
        if (seriesList.isEmpty()) {
            return null;
        }
        // Playback starts at the first series kept.
        return new PlayModel.Builder()
                .setVideoModel(new VideoModel.Builder().setVid(adPosition.getADPositionId()).setExtra(adPosition).build())
                .setVideoSeriesModel(seriesList)
                .setPlayIndex(0)
                .build();
    }
}
