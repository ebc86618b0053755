/*
 * Authorization record whose content and extra can be filled in after creation, next to a fixed
 * support flag and provider parameters.
 */
package dradelor.sdk.support.player.manager.auth;

public interface IAuth {

    /**
     * 获取鉴权信息
     */
    IAuthContent getAuthContent();


    /**
     * 获取扩展信息
     */
    Object getExtra();


    IAuthProviderParams getProviderParams();


    /**
     * 设置鉴权信息
     */
    void setAuthContent(IAuthContent authContent);


    /**
     * 设置扩展信息
     */
    void setExtra(Object extra);


    /**
     * 是否支持鉴权
     */
    boolean support();
}
