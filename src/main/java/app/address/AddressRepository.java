/*
 * Fetches the signed address list from the remote endpoint and keeps the last good answer in
 * ADDRESS.json under the given directory. fetchRemote builds and signs the request parameters,
 * parses the XML reply with AddressResponse.fromXml and, when resultCode is 0, writes it to the
 * file as JSON. loadFromFile reads that JSON back. Addresses are saved as they arrive, still
 * encrypted, because the caller decrypts them only after fetchRemote returns.
 */
package app.address;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import app.body.ResponseConverter;
import app.body.SignUtil;
import app.body.SignatureVerifier;
import app.body.VerifyException;
import app.http.HttpClientHolder;
import app.http.HttpException;
import app.http.HttpResponse;
import app.log.Logger;

public class AddressRepository {
    private String localFilePath;
    private String appVersion;
    private String deviceId;

    public AddressRepository(String dir, String appVersion, String deviceId) {
        // The cache path is fixed per directory, so every instance built with the same dir shares
        // one file.
        this.localFilePath = dir + "/ADDRESS.json";
        this.appVersion = appVersion;
        this.deviceId = deviceId;
    }

    private void saveToFile(AddressResponse response) throws JSONException {
        String data = AddressResponse.toJson(response);
        AddressFileUtils.writeFile(data, localFilePath);
        Logger.debug("DynamicAddressManager", "save file success");
    }

    private void addCommonParams(Map<String, String> params) {
        // Concatenating with "" turns a null appVersion into the text null instead of failing.
        params.put("appVersion", "" + this.appVersion);
        params.put("refAppKey", "YOUR_REF_APP_KEY");
        params.put("version", "7.4");
        // The timestamp is sent in whole seconds, not milliseconds.
        params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        params.put("format", "0");
        params.put("languageId", "0");
        params.put("sourceType", "1");
        params.put("deviceId", deviceId);
    }

    // Method called to get remote data
    public AddressResponse fetchRemote(String domainVersion) throws HttpException {
        Map<String, String> params = new HashMap<>();
        // The caller passes the domainVersion of the list it holds, or 0 when it has none.
        params.put("domainVersion", domainVersion);
        this.addCommonParams(params);
        String url = "http://domains.example/pds/getAppPlatformDomainList";
        // The signature is computed over params after the common fields are added, so signing must
        // follow addCommonParams. The sign value itself goes in as a query parameter and is not
        // part of the signed map.
        HttpResponse getResult = HttpClientHolder.getInstance().get()
                .setUrl(url)
                .setParams(params)
                .queryParam("sign", SignUtil.sign(params, SignUtil.getSignKey()))
                .setBody(new SignatureVerifier() {
                    // The list is trusted and cached only when signed: an answer without X-Sign-For is refused.
                    @Override
                    public String verify(String content, String sign) throws VerifyException {
                        return new ResponseConverter().verify(content, sign);
                    }

                    @Override
                    public String verifyAndStrip(String str) throws VerifyException {
                        throw new VerifyException("Signature verify error ! X-Sign-For is null");
                    }
                }).execute();
        AddressResponse addressResult = null;
        // A null response, a non-success status or a missing body all return null. A body that
        // fails to parse also gives null from fromXml.
        if (getResult != null && getResult.isSuccessful() && getResult.getBody() != null) {
            addressResult = AddressResponse.fromXml(getResult.getBody().string());
            // Only resultCode 0 is cached. A failed save is only logged, and the parsed result is
            // still returned.
            if (addressResult != null && addressResult.resultCode == 0) {
                try {
                    Logger.debug("DynamicAddressManager", "filepath:" + this.localFilePath);
                    saveToFile(addressResult);
                } catch (Exception e) {
                    Logger.debug("DynamicAddressManager", "save file fail:" + e);
                }
            }
        }
        return addressResult;
    }

    // Load data from locally
    public AddressResponse loadFromFile() throws FileNotFoundException, JSONException {
        if (AddressFileUtils.fileExists(localFilePath)) {
            String data = AddressFileUtils.readFile(localFilePath);
            AddressResponse addressResponse = null;
            if (data != null && !"".equals(data)) {
                addressResponse = AddressResponse.fromJson(data);
            }
            Logger.debug("DynamicAddressManager", "read from file success");
            return addressResponse;
        } else {
            throw new FileNotFoundException("file not found");
        }
    }
}
