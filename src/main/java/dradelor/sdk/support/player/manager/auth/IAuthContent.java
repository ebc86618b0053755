/*
 * Read-only result of an authorization check: a granted flag and a free watch time.
 */
package dradelor.sdk.support.player.manager.auth;

public interface IAuthContent {

    /**
     * 免费观看时间
     */
    long freeWatchTime();


    boolean isAuthorized();
}
