/*
 * Fixed map from int result codes to Chinese message text. Keys are boxed Integers, so a lookup
 * with a String or Long key returns null.
 */
package com.lanvemex.ui.activity;

import java.util.HashMap;

final class ErrorMessageMap extends HashMap {
	ErrorMessageMap() {
	    
		put(101, "md5 验证失败。");
		put(102, "订单号重复。");

		put(104, "序列号或密码错误，请重新输入。");
		put(106, "系统繁忙，请稍后再试。");
		put(107, "卡内余额不足。");
		put(200, "订单提交成功。");
		put(902, "商户参数不全。");
		put(908, "订单提交成功。（908）");
		put(913, "该地方卡暂时不支持。");
		put(0, "网络连接错误。");
	}
}
