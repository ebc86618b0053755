/*
 * Links Definition values with the video urls of an IPlayUrl. One method lists the distinct
 * definitions its urls offer; the other points the play url's current index at a url of a chosen
 * definition.
 */
package dradelor.sdk.support.player.manager.definition;

import dradelor.sdk.support.player.manager.model.IPlayUrl;
import dradelor.sdk.support.player.manager.model.IVideoUrl;

import java.util.ArrayList;
import java.util.List;

public class DefinitionVideoUrlMapper {

    public static List<Definition> generateDefinitionList(IPlayUrl playUrl) {
        // A null play url, a null url list or an empty list yields null, not an empty list.
        if (playUrl == null || playUrl.getUrlList() == null || playUrl.getUrlList().size() <= 0) {
            return null;
        }

        List<Definition> definitions = new ArrayList<>();
        for (IVideoUrl videoUrl : playUrl.getUrlList()) {
            Definition definition = definitionOf(videoUrl);
            // Keeps the order in which definitions are first seen, and drops null definitions and
            // any equal to an earlier entry.
            if (definition != null && !definitions.contains(definition)) {
                definitions.add(definition);
            }
        }

        return definitions;
    }


    private static Definition definitionOf(IVideoUrl videoUrl) {
        return videoUrl.getDefinition();
    }
    /**
     * 按清晰度设置 IPlayUrl 当前播放地址的下标
     */
    public static IPlayUrl generateDefinitionPlayUrl(IPlayUrl playUrl, Definition definition) {
        if (definition == null) {
            return playUrl;
        }

        if (playUrl == null || playUrl.getUrlList() == null || playUrl.getUrlList().size() <= 0) {
            return playUrl;
        }

        // The loop doesn't stop at a match, so the last url with this definition sets the index.
        // With no match, the index stays as it was and the same object is returned unchanged.
        for (IVideoUrl url : playUrl.getUrlList()) {
            if (definition.equals(url.getDefinition())) {
                playUrl.setUrlIndex(playUrl.getUrlList().indexOf(url));
            }
        }
        return playUrl;
    }
}
