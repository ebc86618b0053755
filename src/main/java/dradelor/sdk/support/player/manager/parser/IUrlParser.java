/*
 * Per-item parsing state: provider parameters, resolved URL content, a mutable extra payload, and
 * a support flag.
 */
package dradelor.sdk.support.player.manager.parser;

/**
 * @Description: 播放视频集解析接口
 */
public interface IUrlParser {

    Object getExtra();

    IUrlProviderParams getProviderParams();

    IUrlContent getUrlContent();

    void setExtra(Object extra);

    void setUrlContent(IUrlContent urlContent);

    boolean support();
}
