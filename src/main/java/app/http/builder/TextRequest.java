/*
 * Posts a plain text body built from the stored text and the inherited media type, after the url
 * is set.
 */
package app.http.builder;

import app.http.HttpClient;
import app.http.RequestHelper;

public final class TextRequest extends BodyRequest<TextRequest> {
    private String text;

    public TextRequest(HttpClient client) {
        super(client);
    }

    @Override
    void applyTo(RequestHelper.Request request) {
        super.applyTo(request);

        // Both values are read at execute time, so the order of the setters does not matter.
        request.post(RequestHelper.textBody(mediaType, text));
    }

    public TextRequest setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    TextRequest self() {
        return this;
    }

}
