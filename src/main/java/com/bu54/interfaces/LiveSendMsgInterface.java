/*
 * Contract for sending a live-room chat message or an on-screen barrage message.
 */
package com.bu54.interfaces;

public interface LiveSendMsgInterface {

	public void sendMsg(String msg);
	
	public void sendBarrage(String msg);
}
