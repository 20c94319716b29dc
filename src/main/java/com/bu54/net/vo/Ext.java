/*
 * Holds the extension attributes carried on a chat message: askId, type, the nickname, gender,
 * avatar, avatar_new, user_id and role values, a matching tag_ set of the same kinds, plus roomid
 * and extEvaluate. The message constructor copies each attribute through its setter inside its own
 * try block, so a missing or unreadable attribute leaves only that field at its default (null, or
 * 0 for type) while the rest still load. The no-arg constructor and the setters let an instance be
 * built by hand instead.
 */
package com.bu54.net.vo;

import com.bu54.util.Utils;
import com.easemob.chat.EMMessage;

import java.io.Serializable;

public class Ext implements Serializable{
	private String extEvaluate;
	private String roomid;
	private int type;
	private String nickname;
	private String gender;
	private String avatar;
	private String avatar_new;
	private String user_id;
	private String role;
	private String tag_nickname;
	private String tag_gender;
	private String tag_avatar;
	private String tag_avatar_new;
	private String tag_role;
	private String askId;
	
	public Ext(){
		
	}
	/**
	 * Each failure is printed with its stack trace and swallowed, so this constructor does not
	 * throw on a bad or absent attribute. A caller can only spot a missing value by finding the
	 * field still null, or 0 for type. No read depends on an earlier one, so the order of the
	 * blocks does not matter.
	 */
	public Ext(EMMessage message){
		try
		{
			// askId comes from Utils.getAskId rather than a direct attribute read; if that call
			// throws, askId stays null.
			String askId = Utils.getAskId(message);
			setAskId(askId);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// "type" may arrive as an int or as a numeric string
		try
		{
			int type = message.getIntAttribute("type");
			
			setType(type);
		}catch(Exception e)
		{
			e.printStackTrace();
			
			try
			{
				// Reached only when the int read throws. For a string attribute of "3" the read
				// returns "3" and parseInt gives 3. If the string is absent or not a number, such
				// as "abc", the read or parseInt throws and type keeps its default 0.
				String stype = message.getStringAttribute("type");
				
				int type = Integer.parseInt(stype);
				
				setType(type);
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
			
		}
		
		// From here each string attribute maps to the field of the same name. The tag_ values are
		// kept apart from the untagged ones, so avatar and tag_avatar, for example, can hold
		// different values.
		try
		{
			setAvatar_new(message.getStringAttribute("avatar_new"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			setAvatar(message.getStringAttribute("avatar"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		try
		{
			setUser_id(message.getStringAttribute("user_id"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			setGender(message.getStringAttribute("gender"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			setRole(message.getStringAttribute("role"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			setNickname(message.getStringAttribute("nickname"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			setTag_nickname(message.getStringAttribute("tag_nickname"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			setTag_avatar(message.getStringAttribute("tag_avatar"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			setTag_avatar_new(message.getStringAttribute("tag_avatar_new"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			setTag_gender(message.getStringAttribute("tag_gender"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			setTag_role(message.getStringAttribute("tag_role"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		try
		{
			// extEvaluate and roomid are stored as raw strings, with no parsing as is done for
			// type.
			setExtEvaluate(message.getStringAttribute("extEvaluate"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			setRoomid(message.getStringAttribute("roomid"));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public String getAskId() {
		return askId;
	}

	public String getAvatar() {
		return avatar;
	}
	public String getAvatar_new() {
		return avatar_new;
	}
	public String getExtEvaluate() {
		return extEvaluate;
	}
	public String getGender() {
		return gender;
	}
	public String getNickname() {
		return nickname;
	}
	public String getRole() {
		return role;
	}
	public String getRoomid() {
		return roomid;
	}
	public String getTag_avatar() {
		return tag_avatar;
	}
	public String getTag_avatar_new() {
		return tag_avatar_new;
	}
	public String getTag_gender() {
		return tag_gender;
	}
	public String getTag_nickname() {
		return tag_nickname;
	}
	public String getTag_role() {
		return tag_role;
	}
	/**
	 * Returns 0 both when the message carried 0 and when neither read succeeded, so 0 alone does
	 * not prove the attribute was present.
	 */
	public int getType() {
		return type;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setAskId(String askId) {
		this.askId = askId;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}
	public void setExtEvaluate(String extEvaluate) {
		this.extEvaluate = extEvaluate;
	}
	
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}
	public void setTag_avatar(String tag_avatar) {
		this.tag_avatar = tag_avatar;
	}
	public void setTag_avatar_new(String tag_avatar_new) {
		this.tag_avatar_new = tag_avatar_new;
	}
	public void setTag_gender(String tag_gender) {
		this.tag_gender = tag_gender;
	}
	public void setTag_nickname(String tag_nickname) {
		this.tag_nickname = tag_nickname;
	}
	public void setTag_role(String tag_role) {
		this.tag_role = tag_role;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	
}
