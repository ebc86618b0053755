package dradelor.sdk.support.player.manager.definition;

/**
 * 清晰度. The value is what PlayerSetting saves (see DefinitionSettingMapper).
 */
public enum Definition {
    SD("标清", 1),
    HD("高清", 2);

    private final String name;
    private final int value;

    Definition(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
