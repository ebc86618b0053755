/*
 * Converts between Definition values and the int kept in local settings, and reads a definition's
 * display name.
 */
package dradelor.sdk.support.player.manager.definition;

public class DefinitionSettingMapper {

    /**
     * 将本地设定值转换为清晰度定义
     */
    public static Definition getDefinition(int definition) {
        // The result starts at SD, so any value other than 1 or 2, such as 0 or 3, also maps to
        // SD.
        Definition result = Definition.SD;
        switch (definition) {
            case 1:
                result = Definition.SD;
                break;
            case 2:
                result = Definition.HD;
                break;
        }
        return result;
    }

    public static String getDefinitionName(Definition definition) {
        return definition.getName();
    }
    public static int getDefinitionValue(Definition definition) {
        return definition.getValue();
    }
}
