/*
 * Decoding modes a player can use: hardware or software.
 */
package dradelor.sdk.support.player.manager.decode;

/**
 * 解码方式
 */
public enum Decode {
    DECODE_HARDWARE,
    DECODE_SOFTWARE,
}
