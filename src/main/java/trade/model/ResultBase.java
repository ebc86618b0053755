package trade.model;

import common.ModelBase;

/**
 * 後臺返回結果父類
 */
@SuppressWarnings("serial")
public class ResultBase extends ModelBase {

}
