/*
 * Binds the interceptor contract to video series items.
 */
package dradelor.sdk.support.player.manager.interceptor;

import dradelor.sdk.support.player.manager.model.IVideoSeries;

public interface PlaySeriesInterceptor extends Interceptor<IVideoSeries> {
}
