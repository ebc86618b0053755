/*
 * Contract for starting address loading and resolving a domain to an address.
 */
package app.address;

public interface AddressProvider {
    void start();

    String getAddress(String domain);
}
