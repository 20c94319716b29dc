/*
 * Carries one teacher's profile as a mutable bean: account and identity data, location, images,
 * prices, scores, certification and live-room details. Most accessors read or write a single field
 * with no checks or defaults, and no field has an initializer, so every value is null until a
 * caller sets it. Two getters compute their result instead of returning a field: getTagFormats
 * splits the comma-joined tag into a fresh list, and getTeacher_alias builds a display name from
 * cName, falling back to teacherAlias. Several fields are also public and can be written without
 * their setters; the computed getters read whatever the fields hold at call time.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeacherDetail implements Serializable {

	/**
	 * Fixed explicitly so Java serialization keeps recognising this class across compatible member
	 * changes; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1642439466100254634L;
	private Integer id;
	private Integer userId;
	private Integer updateUserId;
	private String userAccount;
	private String nickname;
	private String status;
	/**
	 * java.util.Date is mutable and getUpdateDt returns the stored instance, so changing the
	 * returned Date changes this object's updateDt; birthdate behaves the same way.
	 */
	private Date updateDt;
	/**
	 * Kept as BigDecimal so decimal coordinates keep their exact digits; nothing here derives
	 * geoHash from latitude and longitude, so the three agree only if a caller sets all of them
	 * together.
	 */
	private BigDecimal longitude;
	private BigDecimal latitude;
	private String geoHash;
	/**
	 * 老师详细地址
	 */
	private String displayAddr;

	private String gender;
	private Date birthdate;
	private String IinviteCode; //邀请码
	
	private String cName;
	/**
	 * Public, like snrating, tag, is_sign, grade, protection and in_school, so code can write it
	 * directly instead of through the setter; the setter adds no checks, so both routes have the
	 * same effect.
	 */
	public String area_id;
	/**
	 * 老师头像
	 */
	private String avatar;
	private String avatar_new;
	/**
	 * 老师背景图片
	 */
	private String backgroundImg;
	private String backgroundImg_new;
	/**
	 * IM用户名
	 */
	private String chatUsername;
	
	private String email;
	
	private Integer snratingNum;
	
	public SnRatingVO snrating;
	/**
	 * Comma-separated text that getTagFormats splits into items; null or empty means no tags.
	 */
	public String tag;
	private List<String> tagFormats;
	private AuthServiceVO dhAuthStatus;
	private AuthServiceVO zxAuthStatus;
	//签约状态
	public String is_sign;

	public String grade;
	
	private String services;
	
	/**
	 * 面授价格
	 */
	private BigDecimal lecturePrice;
    private String satisfaction;//教学满意度
	private String follows;//关注数
	
	/**
	 * 面授服务老师的面授地址
	 */
	private String lectureAddr;
	
	private String famous_tag;
	
	public String protection;
	
	/**
	 * 老师所在机构费用
	 */
	private BigDecimal institutionprice;
	
	/**
	 * Prices in this class use three types: BigDecimal for lecturePrice and institutionprice,
	 * Integer here, and String for unitPrice and ms_price, so callers must convert before
	 * comparing or adding them.
	 */
	private Integer public_price;
	
	private Integer head;

	public String in_school;
	
	private String priMobile;
	
	/**
	 * This score and lectureScore, serviceScore and exteriorScore are Integer, so a missing score
	 * is null rather than 0; unboxing one into an int without a null check throws
	 * NullPointerException.
	 */
	private Integer avgScore;//综合评分
	
	private String userStatus;//用户状态
	
	private String unitPrice;//课时单价
	
	private String contactTel;
	
	private String selfAssessment;
	
	private Integer lectureScore; //面授服务评分
	
	private Integer serviceScore; //服务态度评分
	
	private Integer exteriorScore; //外表评分
	
	private String remark;		 //评价信息
	
	private Integer studentCount;//学员数
	
	private BigDecimal n;
	
	private String service_name;
	
	private String service_type;
	
	private String major_name;
	
	private String title_name;
	
	private String live_count;
	
	private String is_follow;
	
	private String page_view;
	
	private String idCardNo;
	
	private String is_prelive;
	
	/**
	 * 咨询详情
	 */
	private String consultProfile;
	
	private String cert_type; //认证类型
	
	private String ms_price;
	
	/**
	 * getPriceSpaces and getPicList return the stored list reference itself, so a caller's changes
	 * to the returned list alter this object.
	 */
	private List<PriceSpaceVO> priceSpaces;
	/**
	 * 老师开播的直播间信息
	 */
	private LiveOnlineVO live;
	
	/**
	 * 老师认证等级
	 */
	private String level;

	private List<TeachCertificationVO> picList;
	
	private CmsTeacherSimpleVO csv;

	/**
	 * adContent, adWeight, subject, newLevel and the other fields used by the accessors below are
	 * declared at the end of the class; Java field scope covers the whole class body, so their
	 * position does not matter.
	 */
	public String getAdContent() {
		return adContent;
	}

	public Integer getAdWeight() {
		return adWeight;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public Integer getAvgScore() {
		return avgScore;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public String getBackgroundImg_new() {
		return backgroundImg_new;
	}

	public Date getBirthdate() {
		return birthdate;
	}

	public String getCertNo() {
		return certNo;
	}

	public String getCert_type() {
		return cert_type;
	}

	public String getChatUsername() {
		return chatUsername;
	}

	public String getCoachType() {
		return coachType;
	}

	public String getConsultProfile() {
		return consultProfile;
	}

	public String getContactTel() {
		return contactTel;
	}

	public CmsTeacherSimpleVO getCsv() {
		return csv;
	}

	public AuthServiceVO getDhAuthStatus() {
		return dhAuthStatus;
	}

	public String getDisplayAddr() {
		return displayAddr;
	}

	public String getEmail() {
		return email;
	}

	public Integer getExteriorScore() {
		return exteriorScore;
	}

	public String getFamous_tag() {
		return famous_tag;
	}

	public String getFollows() {
		return follows;
	}

	public String getGender() {
		return gender;
	}

	public String getGeoHash() {
		return geoHash;
	}

	public String getGrade() {
		return grade;
	}

	public Integer getHead() {
		return head;
	}

	public Integer getId() {
		return id;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public String getIdTtype() {
		return idTtype;
	}

	public String getIinviteCode() {
		return IinviteCode;
	}

	public String getIn_school() {
		return in_school;
	}

	public BigDecimal getInstitutionprice() {
		return institutionprice;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public String getIs_prelive() {
		return is_prelive;
	}

	public String getIs_sign() {
		return is_sign;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public String getLectureAddr() {
		return lectureAddr;
	}

	public BigDecimal getLecturePrice() {
		return lecturePrice;
	}

	public Integer getLectureScore() {
		return lectureScore;
	}

	public String getLevel() {
		return level;
	}

	public LiveOnlineVO getLive() {
		return live;
	}

	public String getLive_count() {
		return live_count;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public String getMajor_name() {
		return major_name;
	}

	public String getMs_price() {
		return ms_price;
	}

	public BigDecimal getN() {
		return n;
	}

	public String getNewLevel() {
		return newLevel;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPage_view() {
		return page_view;
	}

	public List<TeachCertificationVO> getPicList() {
		return picList;
	}

	public String getPriMobile() {
		return priMobile;
	}

	public List<PriceSpaceVO> getPriceSpaces() {
		return priceSpaces;
	}

	public String getProtection() {
		return protection;
	}

	public Integer getPublic_price() {
		return public_price;
	}

	public String getRemark() {
		return remark;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public String getSelfAssessment() {
		return selfAssessment;
	}

	public Integer getServiceScore() {
		return serviceScore;
	}

	public String getService_name() {
		return service_name;
	}

	public String getService_type() {
		return service_type;
	}

	public String getServices() {
		return services;
	}

	public SnRatingVO getSnrating() {
		return snrating;
	}

	public Integer getSnratingNum() {
		return snratingNum;
	}

	public String getStatus() {
		return status;
	}

	public Integer getStudentCount() {
		return studentCount;
	}

	public String getSubject() {
		return subject;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Builds a new ArrayList on every call from the current tag, so edits to the returned list
	 * never reach tag. For tag "a,b,c" the result is [a, b, c]; for "a,,b," String.split keeps the
	 * inner empty item and drops the trailing one, giving [a, , b].
	 */
	public List<String> getTagFormats() {
		List<String> list = new ArrayList<String>();
		// The empty-string test goes first because "".equals(null) returns false rather than
		// throwing; a null or empty tag skips the split and the method returns an empty list,
		// never null.
		if (!"".equals(getTag()) && getTag() != null) {
			// split takes a regular expression, but a single comma matches literally; spaces
			// around items are kept, so "a, b" yields "a" and " b".
			String tmpstr[] = getTag().split(",");
			for (String tmp : tmpstr) {
				list.add(tmp);
			}
		}
		return list;
	}

	public String getTeacherAbstract() {
		return teacherAbstract;
	}

	public String getTeacherAlias() {
		return teacherAlias;
	}
	/**
	 * 老师别名：有姓名时取姓加“老师”
	 */
	public String getTeacher_alias() {
		// With cName "AB" this returns "A老师", keeping only the first char. A null or empty cName
		// falls back to the stored teacherAlias, which may itself be null. Unlike getTeacherAlias,
		// which returns the field untouched, this value is computed on each call, and by JavaBeans
		// naming it shows up as a separate teacher_alias property.
		if(cName != null && !"".equals(cName)){
			return cName.substring(0, 1) + "老师";
		}else{
			return teacherAlias;
		}
	}
	public Integer getTechRangeId() {
		return techRangeId;
	}

	public String getTechType00() {
		return TechType00;
	}

	public String getTechType01() {
		return TechType01;
	}

	public String getTechType02() {
		return TechType02;
	}

	public String getTitle_name() {
		return title_name;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public Date getUpdateDt() {
		return updateDt;
	}

	public Integer getUpdateUserId() {
		return updateUserId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public Integer getUserId() {
		return userId;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public AuthServiceVO getZxAuthStatus() {
		return zxAuthStatus;
	}

	public String getcName() {
		return cName;
	}

	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}

	public void setAdWeight(Integer adWeight) {
		this.adWeight = adWeight;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}

	public void setAvgScore(Integer avgScore) {
		this.avgScore = avgScore;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	public void setBackgroundImg_new(String backgroundImg_new) {
		this.backgroundImg_new = backgroundImg_new;
	}

	public void setBirthdate(Date birthdate) {
		this.birthdate = birthdate;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public void setCert_type(String cert_type) {
		this.cert_type = cert_type;
	}

	public void setChatUsername(String chatUsername) {
		this.chatUsername = chatUsername;
	}

	public void setCoachType(String coachType) {
		this.coachType = coachType;
	}

	public void setConsultProfile(String consultProfile) {
		this.consultProfile = consultProfile;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public void setCsv(CmsTeacherSimpleVO csv) {
		this.csv = csv;
	}

	public void setDhAuthStatus(AuthServiceVO dhAuthStatus) {
		this.dhAuthStatus = dhAuthStatus;
	}

	public void setDisplayAddr(String displayAddr) {
		this.displayAddr = displayAddr;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExteriorScore(Integer exteriorScore) {
		this.exteriorScore = exteriorScore;
	}

	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}

	public void setFollows(String follows) {
		this.follows = follows;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGeoHash(String geoHash) {
		this.geoHash = geoHash;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public void setHead(Integer head) {
		this.head = head;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}
	public void setIdTtype(String idTtype) {
		this.idTtype = idTtype;
	}
	/**
	 * Assigns without this. because the parameter iinviteCode differs from the field IinviteCode
	 * in the case of its first letter and so does not shadow it; setTechType00, setTechType01 and
	 * setTechType02 rely on the same difference.
	 */
	public void setIinviteCode(String iinviteCode) {
		IinviteCode = iinviteCode;
	}

	public void setIn_school(String in_school) {
		this.in_school = in_school;
	}

	public void setInstitutionprice(BigDecimal institutionprice) {
		this.institutionprice = institutionprice;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public void setIs_prelive(String is_prelive) {
		this.is_prelive = is_prelive;
	}

	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLectureAddr(String lectureAddr) {
		this.lectureAddr = lectureAddr;
	}

	public void setLecturePrice(BigDecimal lecturePrice) {
		this.lecturePrice = lecturePrice;
	}

	public void setLectureScore(Integer lectureScore) {
		this.lectureScore = lectureScore;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLive(LiveOnlineVO live) {
		this.live = live;
	}

	public void setLive_count(String live_count) {
		this.live_count = live_count;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}

	public void setMs_price(String ms_price) {
		this.ms_price = ms_price;
	}

	public void setN(BigDecimal n) {
		this.n = n;
	}

	public void setNewLevel(String newLevel) {
		this.newLevel = newLevel;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPage_view(String page_view) {
		this.page_view = page_view;
	}

	/**
	 * Stores the caller's list as given, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setPicList(List<TeachCertificationVO> picList) {
		this.picList = picList;
	}
	public void setPriMobile(String priMobile) {
		this.priMobile = priMobile;
	}

	public void setPriceSpaces(List<PriceSpaceVO> priceSpaces) {
		this.priceSpaces = priceSpaces;
	}

	public void setProtection(String protection) {
		this.protection = protection;
	}

	public void setPublic_price(Integer public_price) {
		this.public_price = public_price;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public void setSelfAssessment(String selfAssessment) {
		this.selfAssessment = selfAssessment;
	}

	public void setServiceScore(Integer serviceScore) {
		this.serviceScore = serviceScore;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public void setSnrating(SnRatingVO snrating) {
		this.snrating = snrating;
	}

	public void setSnratingNum(Integer snratingNum) {
		this.snratingNum = snratingNum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStudentCount(Integer studentCount) {
		this.studentCount = studentCount;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTeacherAbstract(String teacherAbstract) {
		this.teacherAbstract = teacherAbstract;
	}

	public void setTeacherAlias(String teacherAlias) {
		this.teacherAlias = teacherAlias;
	}

	public void setTechRangeId(Integer techRangeId) {
		this.techRangeId = techRangeId;
	}

	public void setTechType00(String techType00) {
		TechType00 = techType00;
	}

	public void setTechType01(String techType01) {
		TechType01 = techType01;
	}

	public void setTechType02(String techType02) {
		TechType02 = techType02;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setUpdateDt(Date updateDt) {
		this.updateDt = updateDt;
	}

	public void setUpdateUserId(Integer updateUserId) {
		this.updateUserId = updateUserId;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public void setZxAuthStatus(AuthServiceVO zxAuthStatus) {
		this.zxAuthStatus = zxAuthStatus;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	/**
	 * Declared after the accessors that use them; Java default serialization matches fields by
	 * name, not position, so this placement affects neither compilation nor the serialized form.
	 */
	private String adContent;
	
	private Integer adWeight;
	
	private String subject;
	
	private String newLevel;
	
	private String teacherAlias;
	
	/**
	 * 老师简介
	 */
	private String teacherAbstract;
	
	private Integer techRangeId;
	
	private String TechType00;
	private String TechType01;
	private String TechType02;
	
	private String certNo;
	
	/**
	 * 证件类型
	 */
	private String idTtype;
	
	private String coachType;
	
}
