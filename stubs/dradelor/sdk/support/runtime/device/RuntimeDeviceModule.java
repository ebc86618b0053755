package dradelor.sdk.support.runtime.device;

/**
 * Stand-in for the JS engine's native module RuntimeDeviceModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class RuntimeDeviceModule extends standin.PlainEsModule {
}
