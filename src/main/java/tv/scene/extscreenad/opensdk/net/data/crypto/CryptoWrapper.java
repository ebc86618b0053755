/*
 * Frames data for transport: outgoing text is AES-encrypted under a freshly generated 16-character
 * key, and that key is appended in clear after the Base64 ciphertext. Incoming text is split back
 * into ciphertext and trailing key and then decrypted. decodeResponse reads a JSON response,
 * decrypts its "data" field through decryptBody, and returns either the decrypted object alone or
 * the response with "data" replaced by the decoded value. wrapBody can also nest the encrypted
 * string under a "body" key.
 */
package tv.scene.extscreenad.opensdk.net.data.crypto;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * 数据加解密传输接口类
 */
public class CryptoWrapper {

    /**
     * 使用随机key对数据加密
     * @param str
     * @return
     */
    public static String encryptWithRandomKey(Object str){
        String key  = RandomKeys.generate(16);
        // The cast requires str to be a String; the result is ciphertext followed by the
        // 16-character key, the layout decryptBody splits on.
        return AesCipher.encrypt((String) str, key) + key ;
    }

    /**
     * 直接对数据 或 封装为body字段后加密
     * @param str
     * @param asBodyField 是否封装为body字段
     * @return
     * @throws JSONException
     */
    public static String wrapBody(Object str, boolean asBodyField) throws JSONException{
        String encrypted = encryptWithRandomKey(str);
        if(asBodyField){
            JSONObject root = new JSONObject();
            root.put("body", encrypted);
            return root.toString();
        }else{
            return encrypted;
        }
    }

    public static String decryptBody(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // More than 16 characters are needed so that some ciphertext precedes the key; for
        // example, a 60-character input splits into the first 44 characters as ciphertext and the
        // last 16 as key.
        if(str != null && str.length() > 16){
            String key = str.substring(str.length() - 16);
            String body = str.substring(0, str.length() - 16);
            return AesCipher.decrypt(body, key);
        }
        return null;
    }

    /**
     * 统一接口数据解析
     * @param str
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws JSONException
     */
    public static String decodeResponse(Object str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, JSONException{
        if(str == null) return null;

        JSONObject json = new JSONObject(str.toString());
        String data = json.optString("data");
        // When data is missing, empty, or reads as the text null, nothing is decrypted and the
        // original input is returned unchanged.
        if(!TextUtils.isEmpty(data) && !"null".equals(data)){
            String decrypted = decryptBody(data);
            //以上如果为空,说明密钥验证失败
            if(decrypted == null) throw new JSONException("data could not be decrypted");
            // JSONTokener parses the decrypted text as any JSON value, so data is put back as an
            // object, array, string or number rather than as raw text.
            Object object = new JSONTokener(decrypted).nextValue();
            if(object instanceof JSONObject){
                JSONObject obj = (JSONObject)object;
                // An object with both code and message replaces the whole outer envelope.
                if(obj.has("code") && obj.has("message"))
                    return obj.toString();
            }
            json.put("data", object);
            return json.toString();
        }
        return str.toString();
    }
}
