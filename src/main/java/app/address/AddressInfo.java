/*
 * Holds one service type and its addresses, as parsed from the server's XML or the cached JSON;
 * toString prints the addresses separated by semicolons.
 */
package app.address;

import java.util.List;

public class AddressInfo {
    public String addressType;
    public List<String> addressList;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("addresstype:");
        sb.append(addressType);
        sb.append("addressList:");
        for (String addr : addressList) {
            sb.append(addr);
            sb.append(";");
        }
        sb.append("}");
        return sb.toString();
    }
}
