/*
 * Collects form fields in a FormBody.Builder and, on execute, sets the url and posts the built
 * form.
 */
package app.http.builder;

import app.http.HttpClient;
import app.http.RequestHelper;
import app.params.FormBody;
import java.util.Map;

public final class FormRequest extends BodyRequest<FormRequest> {
    /**
     * Fields from repeated putParams calls add up here; the form is built only when applyTo runs.
     */
    private FormBody.Builder params = new FormBody.Builder();

    public FormRequest(HttpClient httpClient) {
        super(httpClient);
    }

    @Override
    void applyTo(RequestHelper.Request request) {
        super.applyTo(request);
        request.post(this.params.build());
    }

    @Override
    FormRequest self() {
        return this;
    }

    public FormRequest putParams(Map<String, String> params) {
        this.params.addFields(params);
        return this;
    }
}
