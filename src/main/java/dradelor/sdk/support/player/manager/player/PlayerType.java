/*
 * Lists the kinds of player; IJK is the only constant.
 */
package dradelor.sdk.support.player.manager.player;

public enum PlayerType {
    IJK,
}
