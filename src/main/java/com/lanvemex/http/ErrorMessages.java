package com.lanvemex.http;

import java.util.HashMap;
import java.util.Map;

/** Text for the back-end's result codes (both clients); -1 is a request that got no usable reply. */
public class ErrorMessages {

	private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

	static {
		MESSAGES.put(-1, "网络连接失败，请稍后再试");
		MESSAGES.put(0, "请求失败");
		MESSAGES.put(1, "成功");
		MESSAGES.put(2, "验证码错误");
		MESSAGES.put(3, "账号不存在");
		MESSAGES.put(4, "密码错误");
		MESSAGES.put(5, "验证码发送次数已达上限");
		MESSAGES.put(6, "余额不足");
		MESSAGES.put(7, "已经领取过了");
		MESSAGES.put(8, "参数错误");
		MESSAGES.put(9, "商品不存在");
		MESSAGES.put(100203, "登录已过期，请重新登录");
		MESSAGES.put(100204, "登录已过期，请重新登录");
		MESSAGES.put(100205, "登录已过期，请重新登录");
	}

	public static String getMessage(int code) {
		String message = MESSAGES.get(code);
		return message != null ? message : "未知错误(" + code + ")";
	}
}
