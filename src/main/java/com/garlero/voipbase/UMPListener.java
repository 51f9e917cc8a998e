package com.garlero.voipbase;

import com.lanvemex.common.LogUtil;
import com.lanvemex.core.CoreManager;

public class UMPListener {
	private String LOG_TAG = "UMPListener";
	
	private UMPListener() {
	}
	
	//	callback when login result occur
	public void onLoginResult(int loginResultCode)
	{
		LogUtil.log("onLoginResult :" + loginResultCode);
		// Only code 1 counts as success; every other code goes to onLoginFailed.
		if(loginResultCode == 1) {
			CoreManager.getInstance().onLoginSuccess();
		} else {
			CoreManager.getInstance().onLoginFailed(loginResultCode);
		}
	}
	
	//	callback when connect to server fail
	public void onConnectFail(final String reason)
	{
		LogUtil.log(LOG_TAG, "onConnectFail " + reason);
	}
	
	//	callback when account was logouted
	public void onLogout(int reason) {
		
		LogUtil.log("onLogout code:" + reason);
		
		CoreManager.getInstance().onLogout(reason);
	}
	
	//	callback when receive a call
	public void onCallIn(String caller, String targetAddr, int targetPort, String localAddr, int localPort, int conId)
	{
		LogUtil.log("onCallIn ,number:" + caller + ",remoteIP:" + targetAddr + ",remotePort:" + targetPort + ",localIP:" + localAddr + ",localPort:" + localPort);
		
		//	start voice
		VoiceEngine.getInstance().startVoice(localPort, targetAddr, targetPort, conId, false);
		
		//	start ring
		VoiceEngine.getInstance().sendRingTone();

		CoreManager.getInstance().onCallIn(caller);
	}
	
	// called when send call	
	public void onCallRing(String targetAddr, int targetPort, String localAddr, int localPort, int conId) {
		
		LogUtil.log("UMPListener onCallRing," + "remoteIP:" + targetAddr + ",remotePort:" + targetPort + ",localIP:" + localAddr + ",localPort:" + localPort);
		
		//	start voice
		VoiceEngine.getInstance().startVoice(localPort, targetAddr, targetPort, conId, true);
		
		CoreManager.getInstance().onCallRing();
	}
	
	// Call ring and open channel
		public void onCallRingAndOpenChannel(String targetAddr, int targetPort, String localAddr, int localPort, int conId) {
			
			// This only logs, with the same text as onCallRing; it starts no voice and notifies no
			// core.
			LogUtil.log("UMPListener onCallRing," + "remoteIP:" + targetAddr + ",remotePort:" + targetPort + ",localIP:" + localAddr + ",localPort:" + localPort);
		}
	
	// called when send call ok	
	public void onCallOK(String targetAddr, int targetPort, String localAddr, int localPort, int conId) {
		LogUtil.log("UMPListener onCallOK," + "remoteIP:" + targetAddr + ",remotePort:" + targetPort + ",localIP:" + localAddr + ",localPort:" + localPort);
		
		//	start voice
		VoiceEngine.getInstance().startVoice(localPort, targetAddr, targetPort, conId, true);
		//	stop ringing
		VoiceEngine.getInstance().stopSendRingTone();

		CoreManager.getInstance().onCallOK();
	}
	
	//	called when call was ended	
	public void onCallEnd(int reason) {
		
		LogUtil.log("UMPListener onCallEnd. code:" + reason);
		
		//	stop voice
		VoiceEngine.getInstance().stopVoice();
		//	stop ringing
		VoiceEngine.getInstance().stopSendRingTone();

		CoreManager.getInstance().onCallEnd(reason);
	}

	public void onURTPReady(String remoteIP, int remotePort, String localIP, int localPort, int conId) {
		LogUtil.log("UMPListener onURTPReady,remoteIP:" + remoteIP + ",remotePort:" + remotePort + ",localIP:" + localIP + ",localPort:" + localPort);
		// This only hands the URTP endpoints to VoiceEngine; it starts no voice.
		VoiceEngine.getInstance().setURTPInfo(localPort, remoteIP, remotePort, conId);
	}
	
	//	callback when receive keepAlive message in server.
	public void onKeepAlive() 
	{
		LogUtil.log("UMPListener onKeepAlive.");
		CoreManager.getInstance().onKeepAlive();
	}
	
	//	callback when receive keepAliveAck message from server
	public void onKeepAliveAck()
	{
		LogUtil.log("UMPListener onKeepAliveAck.");
		CoreManager.getInstance().onKeepAliveAck();
	}
	
	//	callback when a message is received
	public void onReceivedMessage(String fromUID, String fromNumber,
			String Content) 
	{
		LogUtil.log("UMPListener onReceivedMessage. fromUID:" + fromUID
				+ "fromNumber:" + fromNumber + " content:" + Content);
		CoreManager.getInstance().onReceivedMessage(fromUID, fromNumber, Content);
	}
	
	// callback when a sent message is acknowledged
	public void onReceivedMessageAck(int ResultCode, String OrginMsgId,
			String NewMsgId) {
		LogUtil.log("UMPListener onReceivedMessageAck. resultCode:" + ResultCode
				+ "orginMsgId:" + OrginMsgId + " newMsgId:" + NewMsgId);
		CoreManager.getInstance().onReceivedMessageAck(ResultCode, OrginMsgId, NewMsgId);
	}
}
