package trade.model;

import java.io.Serializable;
import java.util.List;

public class GroupList implements Serializable {
    private List<GroupItem> groups;

    public List<GroupItem> getGroups() {
        return groups;
    }

    public static class GroupItem {
        private GroupDetail detail;

        public GroupDetail getDetail() {
            return detail;
        }

        /**
         * Holds no fields, so getDetail gives an object without data.
         */
        public static class GroupDetail {

        }
    }
}
