/*
 * Builds a request whose HTTP method is fixed at construction. On execute it sets the url, then
 * switches on the method, passing the stored body to DELETE, PATCH, PUT and POST while GET and
 * HEAD use none.
 */
package app.http.builder;

import app.http.HttpClient;
import app.http.RequestHelper;

public final class MethodRequest extends RequestBuilder<MethodRequest> {

    private RequestHelper.Method method;
    /**
     * Stays null unless setRequestBody is called before execute.
     */
    private RequestHelper.RequestBody body;

    public MethodRequest(HttpClient client, RequestHelper.Method method) {
        super(client);
        this.method = method;
    }

    @Override
    void applyTo(RequestHelper.Request request) {
        super.applyTo(request);

        // A null method makes this switch throw NullPointerException; any constant other than
        // these six falls to the default and throws IllegalArgumentException.
        switch (method) {
            case GET:
                request.get();
                break;

            case HEAD:
                request.head();
                break;

            case DELETE:
                request.delete(body);
                break;

            case PATCH:
                request.patch(body);
                break;

            case PUT:
                request.put(body);
                break;

            case POST:
                request.post(body);
                break;

            default:
                throw new IllegalArgumentException("Method is error! " + method);
        }
    }

    public MethodRequest setRequestBody(RequestHelper.RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    MethodRequest self() {
        return this;
    }
}
