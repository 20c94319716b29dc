/*
 * Serializable result that bundles one LiveQuestionpptAndPicVo with a list of
 * LiveQuestionPicUrlVo, a list of LiveCoursewareDetailVO and a type_name label. The setters store
 * each reference as given, nothing ties the parts together, and any part never set stays null.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class LiveResultPicOrPPtUrlVo implements Serializable {
	/**
	 * Same literal as in LiveQuestionpptAndPicVo. The value is checked per class, so sharing it
	 * has no effect, but changing it breaks reading streams written earlier for this class.
	 */
	private static final long serialVersionUID = 8943148122070054280L;
	private LiveQuestionpptAndPicVo liveQuestionpptAndPicVo;
	private List<LiveQuestionPicUrlVo> liveQuestionPicUrlList;
	private List<LiveCoursewareDetailVO> liveCoursewareDetailVOList;

	/**
	 * type_name is plain text set on its own, and no getter here derives it from the wrapped
	 * objects.
	 */
	private String type_name;
	
	
	/**
	 * @return the liveCoursewareDetailVOList
	 */
	public List<LiveCoursewareDetailVO> getLiveCoursewareDetailVOList() {
		return liveCoursewareDetailVOList;
	}

	public List<LiveQuestionPicUrlVo> getLiveQuestionPicUrlList() {
		return liveQuestionPicUrlList;
	}

	/**
	 * @return the liveQuestionpptAndPicVo
	 */
	public LiveQuestionpptAndPicVo getLiveQuestionpptAndPicVo() {
		return liveQuestionpptAndPicVo;
	}

	public String getType_name() {
		return type_name;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @param liveCoursewareDetailVOList the liveCoursewareDetailVOList to set
	 */
	public void setLiveCoursewareDetailVOList(List<LiveCoursewareDetailVO> liveCoursewareDetailVOList) {
		this.liveCoursewareDetailVOList = liveCoursewareDetailVOList;
	}

	public void setLiveQuestionPicUrlList(List<LiveQuestionPicUrlVo> liveQuestionPicUrlList) {
		this.liveQuestionPicUrlList = liveQuestionPicUrlList;
	}

	public void setLiveQuestionpptAndPicVo(LiveQuestionpptAndPicVo liveQuestionpptAndPicVo) {
		this.liveQuestionpptAndPicVo = liveQuestionpptAndPicVo;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
}
