package hisense.net;

/**
 * Ranks application interceptors: Http2Stack sorts by declaration order, so FIRST runs earliest
 * and LAST latest.
 */
public enum InterceptorPriority {
    FIRST,
    DYNAMIC_DOMAIN_SELECT,
    HTTPS_UPGRADE,
    THIRD_PARTY_DOMAIN_ADAPT,
    HTTPS_DEGRADE,
    AFTER_DOMAIN_CHANGED,
    NORMAL,
    BEFORE_SIGN,
    SIGNATURE,
    LAST;
}
