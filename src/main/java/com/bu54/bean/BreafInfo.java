/*
 * Holds five counters that generateBreafInfo parses from a JSON object; a key that is missing
 * leaves its counter at 0.
 */
package com.bu54.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so it can be serialised as part of the Account that holds it.
 */
public class BreafInfo implements Serializable {
	  private int focus;
	
	  private int follower;
	  
	  private int messagebox;


	  private int notification;
	  
	  private int ordernum;
	  
		/**
		 * Throws JSONException if info is not a JSON object, or if a present key holds a value
		 * getInt can't read as a number. In either case no half-filled object is returned.
		 */
		public static BreafInfo generateBreafInfo(String info) throws JSONException{
			BreafInfo breafInfo = new BreafInfo();
			JSONObject jsonObject = new JSONObject(info);
			if (jsonObject.has("focus")) {
				breafInfo.setFocus(jsonObject.getInt("focus"));
			}
			if (jsonObject.has("follower")) {
				breafInfo.setFollower((jsonObject.getInt("follower")));
			}
			if (jsonObject.has("messagebox")) {
				breafInfo.setMessagebox((jsonObject.getInt("messagebox")));
			}
			if (jsonObject.has("notification")) {
				breafInfo.setNotification((jsonObject.getInt("notification")));
			}
			if (jsonObject.has("ordernum")) {
				breafInfo.setOrdernum((jsonObject.getInt("ordernum")));
			}
			return breafInfo;
			

		}
		  
		public int getFocus() {
			return focus;
		}

		public int getFollower() {
			return follower;
		}

		public int getMessagebox() {
			return messagebox;
		}

		public int getNotification() {
			return notification;
		}

		public int getOrdernum() {
			return ordernum;
		}

		public void setFocus(int focus) {
			this.focus = focus;
		}

		public void setFollower(int follower) {
			this.follower = follower;
		}

		public void setMessagebox(int messagebox) {
			this.messagebox = messagebox;
		}

		public void setNotification(int notification) {
			this.notification = notification;
		}

		public void setOrdernum(int ordernum) {
			this.ordernum = ordernum;
		}
}
