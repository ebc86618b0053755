/*
 * Base for Runnable network tasks: run just calls execute, and subclasses use the helpers to sign
 * a parameter map with EsCoreManager's signer and to convert between bytes and Base64 text.
 */
package app.net;

import java.util.Map;

import dradelor.sdk.core.internal.EsCoreManager;

import util.Base64Codec;

/**
 * Base for network tasks; subclasses implement execute().
 */
public abstract class BaseTask implements Runnable {

    protected String signParams(Map<String, String> params) {
        return EsCoreManager.getInstance().getSigner().sign(params);
    }

    protected String encodeBase64(byte[] data) {
        return Base64Codec.encode(data);
    }

    protected byte[] decodeBase64(String text) {
        return Base64Codec.decode(text);
    }

    @Override
    public void run() {
        execute();
    }

    protected abstract void execute();
}
