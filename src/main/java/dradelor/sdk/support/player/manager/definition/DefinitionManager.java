package dradelor.sdk.support.player.manager.definition;

import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.setting.PlayerSetting;
import dradelor.sdk.support.player.manager.utils.Preconditions;

import java.util.List;

/**
 * Process-wide singleton that holds the available definitions and the selected one. A selection is
 * also saved as an int through PlayerSetting.
 */
public class DefinitionManager {
    private static volatile DefinitionManager instance;
    private PlayerSetting playerSetting;
    private PlayerConfiguration configuration;

    private List<Definition> allDefinitions;
    private Definition currentDefinition;

    private DefinitionManager() {
        playerSetting = PlayerSetting.getInstance();
    }

    /**
     * Created lazily. The second null check inside the class lock stops two racing first callers
     * from each building an instance; the volatile field keeps another thread from seeing it half
     * built.
     */
    public static DefinitionManager getInstance() {
        if (instance == null) {
            synchronized (DefinitionManager.class) {
                if (instance == null) {
                    instance = new DefinitionManager();
                }
            }
        }
        return instance;
    }

    public void setAllDefinition(List<Definition> allDefinitions) {
        this.allDefinitions = allDefinitions;
    }

    /**
     * A null definition is ignored, so neither the saved setting nor the field changes.
     */
    public void setCurrentDefinition(Definition definition) {
        if (definition == null) {
            return;
        }
        int definitionValue = DefinitionSettingMapper.getDefinitionValue(definition);

        PlayerSetting.getInstance().setDefinitionSetting(definitionValue);
        this.currentDefinition = definition;
    }

    /**
     * The saved or default definition from init, else the first of the list set by
     * setAllDefinition; null when there is neither.
     */
    public Definition getCurrentDefinition() {
        if (currentDefinition == null && allDefinitions != null && !allDefinitions.isEmpty()) {
            //取列表中的第一个清晰度
            this.currentDefinition = allDefinitions.get(0);
        }
        return currentDefinition;
    }


    /**
     * Throws on a null configuration. A saved value goes through
     * DefinitionSettingMapper.getDefinition, so an unmapped number becomes SD.
     */
    public synchronized void init(PlayerConfiguration configuration) {
        this.configuration = Preconditions.checkNotNull(configuration);
        //读取本地保存的清晰度，否则使用配置的默认清晰度
        if (configuration.isReadLocalDefinition()) {
            int savedDefinition = playerSetting.getDefinition();
            this.currentDefinition = DefinitionSettingMapper.getDefinition(savedDefinition);
        } else {
            this.currentDefinition = configuration.getDefaultDefinition();
        }
    }

    /**
     * Only clears the static reference. The next getInstance builds a new manager, which needs
     * init again.
     */
    public void release() {
        instance = null;
    }

}
