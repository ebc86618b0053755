/*
 * Turns a batch of stored ReportBean records into one request body and POSTs it to the strategy's
 * URL. The bean payloads are parsed into a JSON array and converted to UTF-8 bytes. Those bytes
 * then pass through a chain of encoding stages chosen once from the strategy's compress and
 * encrypt flags: gzip then AES, only one of them, or pass-through. Every failure, whether a null
 * response, an unsuccessful status or an HttpException, reaches the caller as an IOException, so
 * one catch covers all of them.
 */
package com.ju.lib.datareport;

import java.io.IOException;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpClientHolder;
import app.http.HttpException;
import app.http.HttpResponse;
import app.http.RequestHelper;
import app.http.RequestHelper.RequestBody;
import logging.Logger;

/**
 * Sends message to server.
 */
class ReportPoster {

    private static final String TAG = "ReportPoster";

    /**
     * Stage that gzips its input and hands the result to the next stage, if there is one.
     */
    private static class CompressionStage extends EncodingStage {
        GzipCompressor compressor = new GzipCompressor();

        public CompressionStage() {
            super();
        }

        public CompressionStage(EncodingStage nextStage) {
            super(nextStage);
        }

        @Override
        protected byte[] transform(byte[] inputData) {
            return compressor.compress(inputData);
        }

    }

    /**
     * Stage that AES-encrypts its input; it has no constructor that takes a next stage, so it
     * always ends a chain.
     */
    private static class AesEncodingStage extends EncodingStage {
        AesCipher cipher = new AesCipher("REPLACE_WITH_KEY", "0000000000000005");

        public AesEncodingStage() {
            super();
        }

        @Override
        protected byte[] transform(byte[] inputData) {
            return cipher.encrypt(inputData);
        }
    }

    /**
     * Base stage with an identity transform; the stages form a singly linked chain that apply
     * walks from head to tail.
     */
    private static class EncodingStage {
        private EncodingStage next;

        public EncodingStage() {

        }

        public EncodingStage(EncodingStage nextStage) {
            next = nextStage;
        }

        protected byte[] transform(byte[] inputData) {
            return inputData;
        }

        /**
         * Final so subclasses only override transform; for example, a CompressionStage linked to
         * an AesEncodingStage gzips the bytes and then encrypts the gzipped output.
         */
        public final byte[] apply(byte[] inputData) {
            byte[] processed = transform(inputData);
            if (next == null) {
                return processed;
            }
            return next.apply(processed);
        }
    }

    private final EncodingStage encoder;

    public ReportPoster(ReportStrategy strategy) {
        boolean compress = strategy.isCompress();
        boolean encrypt = strategy.isEncrypt();

        // When both flags are set, compression always runs before encryption.
        if (compress) {
            if (encrypt) {
                encoder = new CompressionStage(new AesEncodingStage());
            } else {
                encoder = new CompressionStage();
            }
        } else {
            if (encrypt) {
                encoder = new AesEncodingStage();
            } else {
                encoder = new EncodingStage();
            }
        }
    }

    private void send(String url, byte[] data)
        throws IOException {
        // Null or empty data returns without a request and without an exception, so the caller
        // treats it as a successful upload.
        if (data == null || data.length == 0) {
            Logger.warn(TAG, "upload data length is 0");
            return;
        }
        Logger.info(TAG, "upload: ", url, ", length = ", data.length);

        try {
            HttpResponse response;
            RequestBody body = new RequestBody.Builder()
                .setContentType("application/octet-stream") //
                .setContent(
                    RequestHelper.createContent("application/octet-stream", data))
                .build();

            response =
                HttpClientHolder.getInstance().newRequest()
                        .setUrl(url)
                        .setRequestBody(body)
                        .execute();

            if (response == null) {
                throw new IOException("Response is null!");
            }
            Logger.info(TAG, "response_code==", response.getCode(), "---",
                response.getMessage());
            // A response that exists but is not successful is turned into an IOException carrying
            // the code, so the caller sees it as a failed upload.
            if (!response.isSuccessful()) {
                throw new IOException(
                    "Response code: " + response.getCode());
            }
        } catch (HttpException e) {
            // Only the message of the HttpException is kept in the IOException; the original
            // exception is not attached as the cause.
            throw new IOException("By HttpException:" + e.getMessage());
        }
    }


    public void upload(String url, Collection<ReportBean> data)
        throws IOException {
        JSONArray arr = new JSONArray();
        // A bean whose data does not parse as a JSON object is left out of the array, and the
        // remaining beans are still sent.
        for (ReportBean bean : data) {
            try {
                arr.put(new JSONObject(bean.getData()));
            } catch (JSONException e) {
            }
        }
        byte[] array = arr.toString().getBytes("UTF-8");
        send(url, encoder.apply(array));
    }

}
