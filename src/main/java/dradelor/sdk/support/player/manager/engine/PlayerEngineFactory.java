/*
 * Creates engines by class name at run time. Each named getter hard-codes a fully qualified engine
 * class and delegates to getPlayerEngineByName, which loads that class and calls its public
 * one-argument constructor taking a PlayerEngineBuilder. No engine class is referenced at compile
 * time, so an engine whose class is not present yields null rather than a build error. Every
 * getter can therefore return null, and callers must check before use.
 */
package dradelor.sdk.support.player.manager.engine;

import android.util.Log;

import dradelor.sdk.support.player.manager.log.PLog;

import java.lang.reflect.Constructor;

/**
 * 播放引擎创建工厂，使用反射的方式来创建。
 */
public class PlayerEngineFactory {

    /**
     * The target must have a public constructor with exactly one PlayerEngineBuilder parameter,
     * because getConstructor does not see non-public ones.
     */
    public static IPlayerEngine getPlayerEngineByName(PlayerEngineBuilder builder, String name) {
        Class engineClass;
        try {
            engineClass = Class.forName(name);
            Constructor constructor = engineClass.getConstructor(
                    PlayerEngineBuilder.class);
            return (IPlayerEngine) constructor.newInstance(builder);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when one of the reflective steps above failed.
        return null;
    }

    /**
     * 获取带地址解析的引擎
     * @param builder builder
     */
    public static IPlayerEngine getParseUrlPlayerEngine(PlayerEngineBuilder builder) {
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getParseUrlPlayerEngine--->>>>>");
        }
        // The class is looked up only when this method is called. The name must match the engine's
        // package and class exactly, or the method returns null.
        String name = "tvkit.player.ijk.engine.IJKVideoPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }

    /**
     * 获取 P2P 播放引擎 ，带地址解析
     * @param builder builder
     */
    public static IPlayerEngine getP2PParserPlayerEngine(PlayerEngineBuilder builder) {
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getP2PPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.p2p.engine.P2PUrlParserPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }
    /**
     * 获取 P2P 播放引擎
     * @param builder builder
     */
    public static IPlayerEngine getP2PPlayerEngine(PlayerEngineBuilder builder) {
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager","#BasePlayerManager" + "--------getP2PPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.p2p.engine.P2PVideoPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }

    /**
     * 获取播放真实地址的引擎
     * @param builder builder
     */
    public static IPlayerEngine getRealUrlPlayerEngine(PlayerEngineBuilder builder){
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getRealUrlPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.ijk.engine.IJKADPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }

    /**
     * 获取 TVBC 播放引擎
     * @param builder builder
     */
    public static IPlayerEngine getTVBCPlayerEngine(PlayerEngineBuilder builder){
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getTVBCPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.tvbc.engine.TVBCPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }

    /**
     * 获取能播放星空中国的引擎
     * @param builder builder
     */
    public static IPlayerEngine getStarsChinaPlayerEngine(PlayerEngineBuilder builder){
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getStarsChinaPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.starschina.engine.StarsChinaPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }

    /**
     * 获取带地址解析的广告引擎
     * @param builder builder
     */
    public static IPlayerEngine getParserADPlayerEngine(PlayerEngineBuilder builder){
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getFlowADPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.ad.engine.ADParserPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }
    /**
     * 获取支持插入广告的引擎
     * @param builder builder
     */
    public static IPlayerEngine getMixedADPlayerEngine(PlayerEngineBuilder builder) {
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getMixedADPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.ad.engine.ADPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }
    /**
     * 获取混合播放引擎
     * @param builder builder
     */
    public static IPlayerEngine getMixPlayerEngine(PlayerEngineBuilder builder) {
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getMixPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.mix.engine.MixPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }

    /**
     * 获取透明背景的引擎
     * @param builder builder
     */
    public static IPlayerEngine getTransparentPlayerEngine(PlayerEngineBuilder builder){
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getTransparentPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.transparent.engine.TransparentVideoPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }
    /**
     * 获取播放真实地址、背景透明的引擎
     * @param builder builder
     */
    public static IPlayerEngine getRealUrlTransparentBgPlayerEngine(PlayerEngineBuilder builder) {
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getRealUrlTransparentBgPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.ijk.engine.IJKTransparentBgPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }

    /**
     * Follows the same pattern as the other getters: the builder goes straight to the named
     * class's constructor, and the result is null if that class cannot be loaded or built.
     */
    public static IPlayerEngine getAlphaPlayerEngine(PlayerEngineBuilder builder) {
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getAlphaPlayerEngine--->>>>>");
        }
        String name = "tvkit.player.alpha.engine.AlphaVideoPlayerEngine";
        return getPlayerEngineByName(builder, name);
    }

    /**
     * 获取图片视频的引擎
     * @param builder builder
     */
    public static IPlayerEngine getImagePlayerEngine(PlayerEngineBuilder builder){
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#BasePlayerManager" + "--------getImagePlayerEngine--->>>>>");
        }
        String name = "tvkit.player.image.engine.ImagePlayerEngine";
        return getPlayerEngineByName(builder, name);
    }
}
