/*
 * Holds a public list of UsrEntrust records; toString uses the list's own toString, or null if the
 * list is unset.
 */
package trade.model;

import java.util.List;

public class UserEntrusts{
    public List<UsrEntrust> usrEntrust;

    @Override
    public String toString() {
        return "UserEntrusts{" +
                "usrEntrust=" + usrEntrust +
                '}';
    }
}
