/*
 * A url-encoded form body whose bytes are computed once, when Builder.build joins the collected
 * fields. contentLength and write then reuse that array. Builder keeps fields in insertion order:
 * a later addFields with the same key replaces the value but keeps the key's first position.
 */
package app.params;

import app.http.RequestHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A form body: the fields, url-encoded. */
public final class FormBody extends RequestHelper.RequestBody {
    private final byte[] content;

    private FormBody(byte[] content) {
        this.content = content;
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void write(OutputStream out) throws IOException {
        out.write(content);
    }

    public static final class Builder {
        private final Map<String, String> fields = new LinkedHashMap<>();

        public Builder addFields(Map<String, String> fields) {
            this.fields.putAll(fields);
            return this;
        }

        public FormBody build() {
            StringBuilder form = new StringBuilder();
            try {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    // '&' goes only between pairs, so no fields gives an empty body of length 0.
                    // For example, {a=1, b=x y} gives "a=1&b=x+y".
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // A null value is encoded as an empty string, so the field is sent as "a=".
                    form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return new FormBody(form.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
