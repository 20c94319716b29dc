package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a search over teachers, online consultations and articles.
 */
public class WholeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TeacherVO> teachers;
	private List<OnlineVO> onlines;
	private List<ArticleVO> articles;

	public List<TeacherVO> getTeachers() {
		return teachers;
	}

	public List<OnlineVO> getOnlines() {
		return onlines;
	}

	public List<ArticleVO> getArticles() {
		return articles;
	}
}
