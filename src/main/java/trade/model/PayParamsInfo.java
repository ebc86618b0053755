/*
 * Serializable bag of payment parameters, with public fields: the trade and goods fields,
 * including price and count, are kept as strings, so no number is parsed here, and flowType and
 * status are ints. Because the serial warning is suppressed and no serialVersionUID is declared,
 * Java computes one from the class shape, so changing the fields breaks reading older serialized
 * instances.
 */
package trade.model;

import java.io.Serializable;

/**
 *
 *	付款相关参数
 */
@SuppressWarnings("serial")
public class PayParamsInfo implements Serializable{
	/**
	 * 渠道appname
	 * */
	public String  appName;

	/**交易流水号**/
	public String  tradeNum;

	/**交易价格**/
	public String  goodsPrice;

	/**商品名称**/
	public String  goodsName;

	/**商品描述**/
	public String  goodsDesc;

	/**商品数量**/
	public String  goodsCount;

	/**回调地址**/
	public String  notifyUrl;

	/**收银台类型**/
	public int     flowType;

	public String  planId;

	/**产品代码**/
	public String productNo;

	/**产品可用天数**/
	public String productAvailDays;

	public String body;

	/**关联标记**/
	public String relationFlag;

	/**子订单号**/
	public String  subTradeNo;

	/**产品状态**/
	public int status;

	/**
	 * Declared explicitly so that the no-argument constructor stays available even if another
	 * constructor is added.
	 */
	public PayParamsInfo(){
	}

	@Override
	public String toString() {
		// String fields are printed in quotes and int fields are not; a null field prints as
		// 'null', which looks the same as the text null.
		return "PayParamsInfo{" +
				"appName='" + appName + '\'' +
				", tradeNum='" + tradeNum + '\'' +
				", goodsPrice='" + goodsPrice + '\'' +
				", goodsName='" + goodsName + '\'' +
				", goodsDesc='" + goodsDesc + '\'' +
				", goodsCount='" + goodsCount + '\'' +
				", notifyUrl='" + notifyUrl + '\'' +
				", flowType=" + flowType +
				", planId='" + planId + '\'' +
				", productNo='" + productNo + '\'' +
				", productAvailDays='" + productAvailDays + '\'' +
				", body='" + body + '\'' +
				", relationFlag='" + relationFlag + '\'' +
				", subTradeNo='" + subTradeNo + '\'' +
				", status=" + status +
				'}';
	}
}
