/*
 * Turns an XML reply string into a PermissionCheckResult by pulling through its tags. errorCode
 * and errordesc are collected into an ErrorInfo wherever they appear, resultMsg and resultCode
 * only after a response start tag, and the closing response tag attaches the error to the result
 * and stops the walk. Both parts live in static fields shared by every call, reset by
 * parseResponse before each parse and filled by the private helpers.
 */
package sdk.pay;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import error.ErrorInfo;
import trade.model.PermissionCheckResult;

public class ResponseParser {
    private static ErrorInfo errorInfo;
    private static PermissionCheckResult resultInfo;

    /**
     * Returns null for an empty string or when nothing was stored; e.g.
     * <response><resultCode>0</resultCode></response> yields a result with code "0" and no
     * ErrorInfo. Parse errors are printed and whatever was built so far is returned.
     */
    public static PermissionCheckResult parseResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        // Each reply starts from no error and no result.
        errorInfo = null;
        resultInfo = null;
        InputStream inputStream = null;

        try {
            inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // from xml
            boolean isResponse = false;
            boolean isExit = false;

            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(inputStream, "UTF-8");
            int eventId = xml.getEventType();
            String tag;

            while ((eventId != XmlPullParser.END_DOCUMENT) && !isExit) {
                switch (eventId) {
                    case XmlPullParser.START_TAG:
                        String result1 = xml.getName();
                        if (result1.equalsIgnoreCase("response")) {
                            isResponse = true;
                        } else if (result1.equalsIgnoreCase("errorCode")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next() below moves past it.
                            tag = xml.nextText();
                            setErrorCode(tag);
                        } else if (result1.equalsIgnoreCase("errordesc")) {
                            String ex1 = tag = xml.nextText();
                            setErrorDesc(ex1);
                        } else if (isResponse) {
                            parseField(result1, xml);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tag = xml.getName();
                        // Only the first closing response tag counts; anything after it is never
                        // read.
                        if (tag.equalsIgnoreCase("response")) {
                            reportSuccess();
                            isExit = true;
                        }
                        break;
                }
                eventId = xml.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return resultInfo;
    }

    private static void reportSuccess() {
        // Creates the result holder if needed, so a reply carrying only an error still returns a
        // non-null result once its response tag closes.
        if (errorInfo != null) {
            getResultHolder().setErrorInfo(errorInfo);
        }
    }

    private static void parseField(String fieldName, XmlPullParser parser) {
        try {
            // Only these two names are kept; text is trimmed and blank values are skipped, so they
            // never create the holder on their own.
            if (fieldName.equalsIgnoreCase("resultMsg")) {
                String nu1 = parser.nextText().trim();
                if (!TextUtils.isEmpty(nu1)) {
                    getResultHolder().setResultMsg(nu1);
                }
            } else if (fieldName.equalsIgnoreCase("resultCode")) {
                String nu = parser.nextText().trim();
                if (!TextUtils.isEmpty(nu)) {
                    getResultHolder().setResultCode(nu);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    private static PermissionCheckResult getResultHolder() {
        if (resultInfo == null) {
            resultInfo = new PermissionCheckResult();
        }

        return resultInfo;
    }

    private static void setErrorCode(String errorCode) {
        if (errorInfo == null) {
            errorInfo = new ErrorInfo();
        }

        // Null or empty text is stored as an empty string, never null.
        if (TextUtils.isEmpty(errorCode)) {
            errorInfo.setErrorCode("");
        } else {
            errorInfo.setErrorCode(errorCode);
        }
    }

    private static void setErrorDesc(String errorDesc) {
        if (errorInfo == null) {
            errorInfo = new ErrorInfo();
        }

        if (TextUtils.isEmpty(errorDesc)) {
            errorInfo.setErrorDesc("");
        } else {
            errorInfo.setErrorDesc(errorDesc);
        }
    }
}
