/*
 * Binds the interceptor contract to single video items.
 */
package dradelor.sdk.support.player.manager.interceptor;

import dradelor.sdk.support.player.manager.model.IVideo;

public interface PlayVideoInterceptor extends Interceptor<IVideo> {
}
