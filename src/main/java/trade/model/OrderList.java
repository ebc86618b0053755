/*
 * Holds a list of order items, each with a title and a count, through getters only. Nothing here
 * assigns the fields, so they keep null, null and 0 unless they are set from outside.
 */
package trade.model;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {
    private List<OrderItem> items;

    public List<OrderItem> getItems() {
        return items;
    }

    /**
     * Static nested, so an OrderItem can be created without an OrderList, unlike
     * ContactList.Contact.
     */
    public static class OrderItem {
        private String title;
        private int count;

        public int getCount() {
            return count;
        }

        public String getTitle() {
            return title;
        }
    }
}
