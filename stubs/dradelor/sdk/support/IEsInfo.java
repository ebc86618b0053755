package dradelor.sdk.support;

/**
 * Stand-in for the JS engine's info interface (the engine is not served).
 */
public interface IEsInfo {
    void getEsInfo(EsPromise promise);
}
