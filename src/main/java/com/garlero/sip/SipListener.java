/*
 * Callback interface through which SipClient reports registration results, call-state changes,
 * incoming messages and errors to the application.
 */
package com.garlero.sip;

/**
 * SIP事件接收器
 *
 */
public interface SipListener {
	/**
	 * 当注册成功时，会调用此方法
	 */
	public void onRegisterStart();

	/**
	 * 当注册失败时，调用此方法
	 * @param code 错误码
	 */
	public void onRegisterFailedCode(int code);
	
	public void onCallStarted(String number);

	public void onCallAnswered();

	/**
	 * @param message
	 */
	public void onMessage(String message);
	
	public void onError(int status);

	/**
	 * 呼叫被接受，进入通话状态
	 */
	public void onCallAccepted();

	/**
	 * SipClient passes codes such as SipConfig.STATUS_OK or CALL_TIMEOUT here.
	 */
	public void onCallEnded(int error);
}
