/*
 * Concrete BasePlayerUIManager subclass that adds no fields or methods of its own.
 */
package dradelor.sdk.support.player.manager.manager;

public class VideoPlayerUIManager extends BasePlayerUIManager{
}
