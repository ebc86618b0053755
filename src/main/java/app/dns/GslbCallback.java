package app.dns;

import java.net.InetAddress;
import java.util.List;

public interface GslbCallback {
    
    /**
     * 
     * To do something after resolve ip success.
     *
     * @param gslbServer Gslb服务器(Http/Https)地址
     * @param parsedHost 解析的host
     * @param ipList 解析到的list集合
     * @param extras 扩展字段
     */
    void onResolved(String gslbServer, String parsedHost, List<InetAddress> ipList, Object... extras);
    
    /**
     * 
     *  异常回调，异常类型请参考 {@link HttpGslbException.Status}
     *
     * @param exception HttpGslbException
     */
    void onException(HttpGslbException exception);
    
}
