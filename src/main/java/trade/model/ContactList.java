/*
 * Holds a list of contacts, each with a name and a phone, read through getters only; nothing in
 * these classes assigns the private fields.
 */
package trade.model;

import java.io.Serializable;
import java.util.List;

public class ContactList implements Serializable {
    private List<Contact> contacts;

    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * A non-static inner class, so each Contact needs an enclosing ContactList instance to be
     * created.
     */
    public class Contact {
        private String name;
        private String phone;

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }
    }
}
