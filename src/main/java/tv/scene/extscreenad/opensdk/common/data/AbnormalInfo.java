package tv.scene.extscreenad.opensdk.common.data;

/**
 * The kind of ad validation failure that an exception report carries.
 */
public class AbnormalInfo {

    private final int abnormalType;

    public AbnormalInfo(int abnormalType) {
        this.abnormalType = abnormalType;
    }

    public int getAbnormalType() {
        return abnormalType;
    }
}
