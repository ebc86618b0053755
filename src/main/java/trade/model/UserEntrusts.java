package trade.model;

import java.util.List;

public class UserEntrusts{
    public List<UsrEntrust> entrusts;

    @Override
    public String toString() {
        // Prints the entrusts list under the label usrEntrust.
        return "UserEntrusts{" +
                "usrEntrust=" + entrusts +
                '}';
    }
}
