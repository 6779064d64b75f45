/*
 * Sends a server request on a background thread and hands the reply to an Android Handler. A
 * Request carries a server type and string parameters. The server type picks the endpoint, and the
 * whole request is wrapped in a Packet.
 */
package com.telredex.packet.pts;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.telredex.app.lockscreen.network.PTSSession;
import com.telredex.app.lockscreen.network.ServerList;

import java.util.HashMap;

public class Request {
	public static final String REQ_SEARCH_ITEM = "search_item";
	public static final String REQ_ITEM_LIST_RECENT = "item_list_recent";
	
	public Request(String serverType){
		this.serverType = serverType;
	}
	
	/**
	 * The Handler receives a message even when the send fails. In that case msg.obj stays null, so
	 * handlers must check it. The thread only sends a message when a target Handler is given.
	 */
	public static void request(final Activity activity, final Request req, final int what, final Handler target){
		new Thread(new Runnable(){
			@Override
			public void run() {
				Packet<?> packet = null;
				
				try {
					// Exceptions go to PTSSession.handleException and do not stop the thread, so
					// packet stays null after a failure.
					packet = PTSSession.sendPacket(ServerList.getUrlByServerType(req.serverType), new Packet<Request>(req));
				} catch (Exception e) {
					PTSSession.handleException(activity, e);
				}
				
				if(target != null){
					Message msg = target.obtainMessage();
					msg.what = what;
					
					if(packet != null){
						msg.obj = packet.getData();
					}
					
					target.sendMessage(msg);
				}
				
			}
		}).start();
	}
	
	public String serverType;
	public HashMap<String, String> params = new HashMap<String, String>();
}
