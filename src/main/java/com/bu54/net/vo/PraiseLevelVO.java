package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One praise level with its tags; isDefault is "1" for the level selected first.
 */
public class PraiseLevelVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String levelId;
	private String levelName;
	private String isDefault;
	private List<String> praiseTags;

	public String getLevelId() {
		return levelId;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public List<String> getPraiseTags() {
		return praiseTags;
	}
}
