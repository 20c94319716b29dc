package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Reward page: the teacher, the amounts to choose from and related articles.
 */
public class RewardPageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private TeacherVO teacherInfo;
	private int defaultMoney;
	private List<Integer> moneyList;
	private List<ArticleVO> articles;

	public TeacherVO getTeacherInfo() {
		return teacherInfo;
	}

	public int getDefaultMoney() {
		return defaultMoney;
	}

	public List<Integer> getMoneyList() {
		return moneyList;
	}

	public List<ArticleVO> getArticles() {
		return articles;
	}
}
