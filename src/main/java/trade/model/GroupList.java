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
         * The user's play time of today: the minutes left before the daily limit.
         */
        public static class GroupDetail {
            private int leftTime;

            public int getLeftTime() {
                return leftTime;
            }
        }
    }
}
