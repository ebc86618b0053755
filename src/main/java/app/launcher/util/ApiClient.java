/*
 * Sends GET requests to the layout and customer-info services through the shared HTTP client. Each
 * public method puts its arguments into a map, and fetch appends the map's entries as query
 * parameters. fetch returns the reply body as text only when the reply is successful, and "" when
 * it is not or when any exception is thrown.
 */
package app.launcher.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import account.AccountInfoManager;
import app.http.HttpClientHolder;
import app.http.HttpResponse;
import app.http.builder.SimpleRequest;
import sdk.pay.PayUtils;

/**
 * The account manager's calls to the layout and customer-info services; each returns the reply's
 * body, or "" when the call fails.
 */
public class ApiClient {
    /**
     * Created eagerly when the class loads. It holds no state, so every caller shares it.
     */
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public String getSecondParams(Context context, String sceneCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sceneCode", sceneCode);
        return fetch("https://layout-launcher.vendor.example/api/v1.1.0/layoutApi/secondParams", params);
    }

    public String getRichText(Context context, String richId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sceneCode", richId);
        return fetch("https://layout-launcher.vendor.example/api/v1.1.0/layoutApi/getRichText", params);
    }

    /** The signed-in customer's details. */
    public String getCustomerInfo(Context context, HashMap<String, String> params) {
        // Writes into the caller's own map, so the map is changed and any entries it already had
        // under these three names are replaced.
        params.put("accessToken", AccountInfoManager.getInstance().getToken());
        params.put("customerId", AccountInfoManager.getInstance().getCustomerId());
        params.put("deviceId", PayUtils.getDeviceId());
        return fetch("https://account-launcher.vendor.example/api/v1.0/customer/getCustomerInfo", params);
    }

    private String fetch(String url, Map<String, String> params) {
        try {
            SimpleRequest request = HttpClientHolder.getInstance().get().setUrl(url);
            // HashMap iteration order is not defined, so the order of the query parameters may
            // differ from call to call.
            for (Map.Entry<String, String> param : params.entrySet()) {
                request.queryParam(param.getKey(), param.getValue());
            }
            HttpResponse response = request.execute();
            if (response.isSuccessful()) {
                return response.getBody().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
