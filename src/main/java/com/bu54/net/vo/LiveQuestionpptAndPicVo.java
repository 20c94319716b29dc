/*
 * Serializable bean for one record: its type, status, current PPT page and picture positions, the
 * PPT and picture ids as text, a creation Date, a remark, a preview state and a list of
 * LiveQuestionPicUrlVo. Each field is a nullable wrapper or reference that only its setter fills,
 * and nothing here checks or links the values.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LiveQuestionpptAndPicVo implements Serializable {
	/**
	 * Same literal as in LiveResultPicOrPPtUrlVo. Each class is matched on its own, so the shared
	 * value is harmless, but changing it stops streams written with the old value from
	 * deserializing.
	 */
	private static final long serialVersionUID = 8943148122070054280L;
	private Integer id;
	private Integer type;
	private Integer status;
	private Integer ppt_index;// 当前PPT页编号
	private Integer pic_index;// 当前图片编号
	/**
	 * ppt_ids and pic_ids stay single Strings, and nothing in this class splits them into separate
	 * ids.
	 */
	private String ppt_ids;
	private String pic_ids;
	private String o_id;
	private Date create_time;
	private String remark;// 描述
	private Integer previewState;
	/**
	 * The setter stores the list reference it is given, so a caller's later edits to that list
	 * show up here.
	 */
	private List<LiveQuestionPicUrlVo> picUrl;

	
	
	
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static access to the serialization constant, not a bean property of an instance.
		return serialVersionUID;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public Integer getId() {
		return id;
	}
	
	
	public String getO_id() {
		return o_id;
	}

	public List<LiveQuestionPicUrlVo> getPicUrl() {
		return picUrl;
	}

	public String getPic_ids() {
		return pic_ids;
	}

	public Integer getPic_index() {
		return pic_index;
	}

	public String getPpt_ids() {
		return ppt_ids;
	}

	public Integer getPpt_index() {
		return ppt_index;
	}

	public Integer getPreviewState() {
		return previewState;
	}
	
	
	public String getRemark() {
		return remark;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getType() {
		return type;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public void setPicUrl(List<LiveQuestionPicUrlVo> picUrl) {
		this.picUrl = picUrl;
	}

	public void setPic_ids(String pic_ids) {
		this.pic_ids = pic_ids;
	}

	public void setPic_index(Integer pic_index) {
		this.pic_index = pic_index;
	}

	public void setPpt_ids(String ppt_ids) {
		this.ppt_ids = ppt_ids;
	}

	public void setPpt_index(Integer ppt_index) {
		this.ppt_index = ppt_index;
	}

	
	public void setPreviewState(Integer previewState) {
		this.previewState = previewState;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// previewState is left out of this text. Unset fields print as "null", and picUrl prints
		// through the list's own toString.
		return "LiveQuestionpptAndPicVo [id=" + id + ", type=" + type + ", status=" + status + ", ppt_index="
				+ ppt_index + ", pic_index=" + pic_index + ", ppt_ids=" + ppt_ids + ", pic_ids=" + pic_ids + ", o_id="
				+ o_id + ", create_time=" + create_time + ", remark=" + remark + ", picUrl=" + picUrl + "]";
	}
	
}
