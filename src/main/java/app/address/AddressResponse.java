/*
 * Models the address-list answer and converts it between three forms: the server's XML (fromXml),
 * the JSON cache file (fromJson and toJson) and a debug string. fromXml walks pull-parser events,
 * creating nested AddressInfo objects as tags open and attaching them to their parent as tags
 * close. toJson writes each address as an object with an address field, and fromJson reads that
 * same shape back. A toJson result therefore reloads through fromJson as long as resultCode is 0
 * and the service list is not empty.
 */
package app.address;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 *  Response of the getAppPlatformDomainList request
 */

public class AddressResponse {

    public int resultCode;
    public long timeStampRet;
    public String domainVersion;
    /**
     * Defaults to an empty list so loops over it work. fromXml keeps this default when no
     * appServiceList element is closed.
     */
    public List<AddressInfo> appServiceList = new CopyOnWriteArrayList<AddressInfo>();

    public static AddressResponse fromJson(String jsonString) throws JSONException {

        // Both null and empty input return null, which loadFromFile passes on unchanged.
        if ((jsonString == null) || ("".equals(jsonString))) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(jsonString);

        // optInt gives 0 when the key is absent, so a missing resultCode counts as success. Any
        // other code rejects the whole file.
        int resultCode = jsonObject.optInt("resultCode");
        if (resultCode != 0) {
            return null;
        }

        AddressResponse response = new AddressResponse();
        response.resultCode = resultCode;
        response.domainVersion = jsonObject.optString("domainVersion");
        // Unlike the opt calls, getLong throws JSONException when timeStampRet is missing or not a
        // number.
        response.timeStampRet = jsonObject.getLong("timeStampRet");

        JSONArray appServiceListJsonArr = jsonObject.optJSONArray("appServiceList");

        // A missing or empty service list counts as no data at all, so null is returned rather
        // than a response with an empty list.
        if ((appServiceListJsonArr == null) || (appServiceListJsonArr.length() == 0)) {
            return null;
        }

        List<AddressInfo> list = new CopyOnWriteArrayList<AddressInfo>();

        for (int i = 0; i < appServiceListJsonArr.length(); i++) {
            AddressInfo info = new AddressInfo();
            JSONObject temAddressInfoJsonObj = appServiceListJsonArr.getJSONObject(i);
            info.addressType = temAddressInfoJsonObj.optString("addressType");
            JSONArray temAddressArrJsonArr = temAddressInfoJsonObj.optJSONArray("addressList");
            List<String> addrList = new ArrayList<String>();
            // A missing addressList gives the service an empty list, not null.
            if (temAddressArrJsonArr != null) {
                for (int j = 0; j < temAddressArrJsonArr.length(); j++) {
                    // An entry that is not an object keeps its position as an empty string, so the
                    // count matches the JSON array. For example, [{"address":"a"}, 5] becomes [a,
                    // ""].
                    JSONObject temAddrJsonObj = temAddressArrJsonArr.optJSONObject(j);
                    if (temAddrJsonObj != null) {
                        addrList.add(temAddrJsonObj.optString("address"));
                    } else {
                        addrList.add("");
                    }
                }
            }

            info.addressList = addrList;
            list.add(info);
        }

        response.appServiceList = list;

        return response;
    }

    /**
     * Writes every field fromJson reads, wrapping each address as {"address": value} to match the
     * shape fromJson expects.
     */
    public static String toJson(AddressResponse response) throws JSONException {
        if (response == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("resultCode", response.resultCode);
        jsonObject.put("domainVersion", response.domainVersion);
        jsonObject.put("timeStampRet", response.timeStampRet);

        JSONArray appServiceListJsonArr = new JSONArray();

        List<AddressInfo> addList = response.appServiceList;

        // A null service list becomes an empty array, which fromJson later reads back as null. A
        // null address list becomes an empty array for that one service only.
        if (addList != null) {

            for (AddressInfo info : addList) {

                JSONObject temAddrJsonObj = new JSONObject();
                temAddrJsonObj.put("addressType", info.addressType);

                JSONArray addrsList = new JSONArray();
                List<String> addrJsons = info.addressList;
                if (addrJsons != null) {
                    for (String addr : addrJsons) {
                        JSONObject temAddrsList = new JSONObject();
                        temAddrsList.put("address", addr);
                        addrsList.put(temAddrsList);
                    }
                }

                temAddrJsonObj.put("addressList", addrsList);
                appServiceListJsonArr.put(temAddrJsonObj);
            }
        }
        jsonObject.put("appServiceList", appServiceListJsonArr);

        return jsonObject.toString();
    }


    public static AddressResponse fromXml(String xml) {

        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(xml)) {
            return null;
        }

        ByteArrayInputStream in = null;
        AddressResponse response = new AddressResponse();
        try {
            // UTF-8 is a charset every Java runtime must support, so this inner catch is not
            // reached and in is set.
            try {
                in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            XmlPullParser xmlPullParser = Xml.newPullParser();

            xmlPullParser.setInput(in, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            List<AddressInfo> appServiceList = null;
            AddressInfo addressInfo = null;
            List<String> addressList = null;

            // appServiceList, addressInfo and addressList are the open containers. A start tag
            // creates a container, a leaf tag's text goes into the innermost open one, and the
            // matching end tag hands it to its parent and clears the variable.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        // Some scalar tags are matched ignoring case, but the list tags need exact
                        // case. An unknown tag is skipped, and its child elements are still
                        // visited.
                        if (name.equalsIgnoreCase("response")) {
                            // root element, carries no value
                        } else if (name.equalsIgnoreCase("resultCode")) {
                            // nextText reads the element's text and moves the parser onto its end
                            // tag, so the END_TAG case never sees these leaf elements.
                            String nextText = xmlPullParser.nextText();
                            if (nextText != null && !nextText.equals("")) {
                                // Integer.valueOf throws on non-numeric text, and the outer catch
                                // then makes the whole parse return null.
                                response.resultCode = Integer.valueOf(nextText);
                            }
                        } else if (name.equalsIgnoreCase("timeStampRet")) {
                            String timeStampRet = xmlPullParser.nextText();
                            // isDigitsOnly rejects signs and other characters, so such a timestamp
                            // is ignored and stays 0 instead of failing the parse. A digit string
                            // too long for a long still throws in Long.valueOf.
                            if (!TextUtils.isEmpty(timeStampRet) && TextUtils.isDigitsOnly(timeStampRet)) {
                                response.timeStampRet = Long.valueOf(timeStampRet);
                            }
                        } else if (name.equals("domainVersion")) {
                            String nextText = xmlPullParser.nextText();
                            if (nextText != null && !nextText.equals("")) {
                                response.domainVersion = nextText;
                            }
                        } else if (name.equals("appServiceList")) {
                            appServiceList = new ArrayList<AddressInfo>();
                        } else if (name.equals("addressInfo")) {
                            addressInfo = new AddressInfo();
                        } else if (name.equals("addressType")) {
                            String nextText = xmlPullParser.nextText();
                            if (nextText != null && !nextText.equals("")) {
                                // addressType, address and the end tags need their enclosing
                                // container to be open already. Otherwise a NullPointerException
                                // is thrown, caught below, and the result is null.
                                addressInfo.addressType = nextText;
                            }
                        } else if (name.equals("addressList")) {
                            addressList = new ArrayList<String>();
                        } else if (name.equals("address")) {
                            String nextText = xmlPullParser.nextText();
                            if (nextText != null && !nextText.equals("")) {
                                // Empty address elements are dropped, unlike fromJson, which keeps
                                // a placeholder.
                                addressList.add(nextText);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        String endTagName = xmlPullParser.getName();
                        if (endTagName.equals("addressList")) {
                            // A service whose addressList element never appears keeps a null
                            // addressList.
                            addressInfo.addressList = addressList;
                            addressList = null;
                        } else if (endTagName.equalsIgnoreCase("addressInfo")) {
                            appServiceList.add(addressInfo);
                            addressInfo = null;
                        } else if (endTagName.equalsIgnoreCase("appServiceList")) {
                            // Only a closed appServiceList element replaces the default empty
                            // list.
                            response.appServiceList = appServiceList;
                            appServiceList = null;
                        }

                        break;
                }
                eventType = xmlPullParser.next();
            }

            // resultCode is not checked here, so callers decide. A reply with no resultCode
            // element reads as 0.
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an exception, so any parse error yields null rather than a partial
        // response.
        return null;

    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("resultCode:");
        sb.append(resultCode);
        sb.append(";");
        sb.append("timeStampRet:");
        sb.append(timeStampRet);
        sb.append(";");
        sb.append("domainVersion:");
        sb.append(domainVersion);
        sb.append(";");
        sb.append("appServiceList:");
        for (AddressInfo addressInfo : appServiceList) {
            sb.append("addressInfo:");
            sb.append(addressInfo.toString());
            sb.append(";");
        }
        sb.append("}");

        return sb.toString();
    }
}
