package dradelor.sdk.core;

import dradelor.sdk.support.args.EsMap;

/**
 * Stand-in for the JS engine's start request (the engine is not served): which app to start, from
 * where, and with what.
 */
public class EsData {
    private String appPackage;
    private String args;
    private String appDownloadUrl;
    private EsMap extras;
    private boolean enabled;
    private boolean useEncrypt = true;

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getArgs() {
        return args;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setExtras(EsMap extras) {
        this.extras = extras;
    }

    public EsMap getExtras() {
        return extras;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setUseEncrypt(boolean useEncrypt) {
        this.useEncrypt = useEncrypt;
    }

    public boolean isUseEncrypt() {
        return useEncrypt;
    }
}
