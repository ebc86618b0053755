package dradelor.sdk.support.player.ijk.module;

/**
 * Stand-in for the JS engine's native module ESPlayerIJKModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESPlayerIJKModule extends standin.PlainEsModule {
}
