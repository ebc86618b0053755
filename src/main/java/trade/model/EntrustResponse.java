/*
 * Wraps one UserEntrustsBean; toString embeds the bean's own toString, or null when it is unset.
 */
package trade.model;

public class EntrustResponse {
    public UserEntrustsBean response;

    @Override
    public String toString() {
        return "EntrustResponse{" +
                "response=" + response +
                '}';
    }
}
