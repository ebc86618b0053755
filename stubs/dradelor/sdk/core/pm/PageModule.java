package dradelor.sdk.core.pm;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

/**
 * Stand-in for the JS engine's page module (the engine is not served).
 */
public class PageModule extends HippyNativeModuleBase {
    public PageModule(HippyEngineContext context) {
        super(context);
    }
}
