/*
 * Holds one playable video option: a text description, the player's video type and an int
 * definition level, set and read through plain accessors.
 */
package com.bu54.bean;

import com.bu54.liveplayer.util.VideoInfo;

public class BjVideoInfo {
	  private String description;// 分辨率描述
	
	  private VideoInfo.VideoType type;
	  
	  private int videoDefinition;


	public String getDescription() {
		return description;
	}

	public VideoInfo.VideoType getType() {
		return type;
	}

	public int getVideoDefinition() {
		return videoDefinition;
	}


	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(VideoInfo.VideoType type) {
		this.type = type;
	}

	public void setVideoDefinition(int videoDefinition) {
		this.videoDefinition = videoDefinition;
	}

	  
	  
}
