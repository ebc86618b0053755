/*
 * Marker interface with no methods, taken by one Player.setDataSource overload.
 */
package tv.scene.extscreenad.opensdk.net.media.player;

public interface StreamSource {
}
