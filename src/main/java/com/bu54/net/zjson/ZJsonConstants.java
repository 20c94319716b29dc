/*
 * Keeps a fixed two-way table between short string identifiers and Java classes. A static
 * initializer fills a private map once, when the class is first initialized. getClasz turns an
 * identifier into its class, and getObjId turns a class back into its identifier. Most keys equal
 * the class's simple name, but "TeacherDetailResponse" and "TeacherCourse" point at TeacherDetail
 * and TeacherCourseVO, and "Unknown" points at Object. Both lookups only read the map, so no setup
 * call is needed first, and anything missing from the table comes back as null.
 */
package com.bu54.net.zjson;

import com.bu54.net.vo.AdImgVO;
import com.bu54.net.vo.AdVo;
import com.bu54.net.vo.AddcardPayRequest;
import com.bu54.net.vo.AlipayOrderRequest;
import com.bu54.net.vo.Answer;
import com.bu54.net.vo.AppFuncPushInfoVo;
import com.bu54.net.vo.AppFuncRequestVo;
import com.bu54.net.vo.AppFuncResponseClickVo;
import com.bu54.net.vo.AppFuncResponseItemVo;
import com.bu54.net.vo.AppFuncResponsePushVo;
import com.bu54.net.vo.AppFuncResponseUiVo;
import com.bu54.net.vo.AppFuncResponseVo;
import com.bu54.net.vo.AppStartingResponseVO;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.ArticleCommentVO;
import com.bu54.net.vo.ArticleContent;
import com.bu54.net.vo.ArticleVO;
import com.bu54.net.vo.BJYLiveRoomRequestVO;
import com.bu54.net.vo.BaiduPushRelationVO;
import com.bu54.net.vo.BalancePayRequest;
import com.bu54.net.vo.Body;
import com.bu54.net.vo.CallingRequest;
import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.CertTypeVO;
import com.bu54.net.vo.ChatMessageStatusVO;
import com.bu54.net.vo.ChatMessageVO;
import com.bu54.net.vo.CmsPraiseVO;
import com.bu54.net.vo.CollectionVO;
import com.bu54.net.vo.ComplainScheduleVO;
import com.bu54.net.vo.ComplainTeacherVO;
import com.bu54.net.vo.ConfigParamterVO;
import com.bu54.net.vo.ConfigVO;
import com.bu54.net.vo.CouponMoneyVO;
import com.bu54.net.vo.CourseCardItemVO;
import com.bu54.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.net.vo.CourseCardTempVO;
import com.bu54.net.vo.CourseCardVO;
import com.bu54.net.vo.CourseCommentQuery;
import com.bu54.net.vo.CourseCommentVO;
import com.bu54.net.vo.CourseScheduleVO;
import com.bu54.net.vo.CourseStatisticsVO;
import com.bu54.net.vo.CourseVO;
import com.bu54.net.vo.DateAndWeekVO;
import com.bu54.net.vo.DelOrderRequest;
import com.bu54.net.vo.DetailPayAccountsResponse;
import com.bu54.net.vo.DetailPayBursaryResponse;
import com.bu54.net.vo.DetailPayResponse;
import com.bu54.net.vo.DetailRequest;
import com.bu54.net.vo.DistrCourseDetailsVo;
import com.bu54.net.vo.DistrCourseVo;
import com.bu54.net.vo.EducationEx;
import com.bu54.net.vo.ExceptionalVOList;
import com.bu54.net.vo.ExpertPageVO;
import com.bu54.net.vo.Ext;
import com.bu54.net.vo.FamousTeacherSVO;
import com.bu54.net.vo.FamousTeacherTagSVO;
import com.bu54.net.vo.FirstPageVO;
import com.bu54.net.vo.FocusPublishVO;
import com.bu54.net.vo.FocusVO;
import com.bu54.net.vo.GiftVO;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.GradeVO;
import com.bu54.net.vo.HomeworkInformationVo;
import com.bu54.net.vo.InvoicesVO;
import com.bu54.net.vo.ItemVO;
import com.bu54.net.vo.KeyDicVO;
import com.bu54.net.vo.LevelListResponse;
import com.bu54.net.vo.LiveCoursewareDetailVO;
import com.bu54.net.vo.LiveEndResponseVO;
import com.bu54.net.vo.LiveInfoVO;
import com.bu54.net.vo.LiveOnlinePlayDetailVO;
import com.bu54.net.vo.LiveOnlinePlayVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.LiveOnlineVOList;
import com.bu54.net.vo.LiveOnlineViewHistoryVO;
import com.bu54.net.vo.LivePresentVO;
import com.bu54.net.vo.LiveQuestionPicUrlVo;
import com.bu54.net.vo.LiveQuestionResponseVo;
import com.bu54.net.vo.LiveQuestionResultVo;
import com.bu54.net.vo.LiveQuestionTypeVo;
import com.bu54.net.vo.LiveQuestionUserVo;
import com.bu54.net.vo.LiveQuestionpptAndPicVo;
import com.bu54.net.vo.LiveResultPicOrPPtUrlVo;
import com.bu54.net.vo.LiveShareBenefitVO;
import com.bu54.net.vo.LiveShareBenefitVOList;
import com.bu54.net.vo.LiveShareVO;
import com.bu54.net.vo.LiveStartConsultVO;
import com.bu54.net.vo.LiveTopicVo;
import com.bu54.net.vo.LoginVO;
import com.bu54.net.vo.MailRequestVO;
import com.bu54.net.vo.MakeSureCourseCardVO;
import com.bu54.net.vo.MdrStatusResponse;
import com.bu54.net.vo.NewversionsRequest;
import com.bu54.net.vo.NewversionsResponse;
import com.bu54.net.vo.NoDisturbHourStatusVO;
import com.bu54.net.vo.NoPayOrderResponse;
import com.bu54.net.vo.OfflinePayPayRequest;
import com.bu54.net.vo.OnlineRecord;
import com.bu54.net.vo.OnlineVO;
import com.bu54.net.vo.OrderAmountResponse;
import com.bu54.net.vo.OrderPushPayRequest;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.PageVO;
import com.bu54.net.vo.ParamsVO;
import com.bu54.net.vo.PayOrderEcard;
import com.bu54.net.vo.PayOrderInvoicesVO;
import com.bu54.net.vo.PayOrderInfoRequest;
import com.bu54.net.vo.PayOrderInfoResponse;
import com.bu54.net.vo.PayOrderRequest;
import com.bu54.net.vo.PayOrderResponseParam;
import com.bu54.net.vo.PayOrderResponseVO;
import com.bu54.net.vo.PayOrderVO;
import com.bu54.net.vo.Payload;
import com.bu54.net.vo.PlanItemVO;
import com.bu54.net.vo.PlanVO;
import com.bu54.net.vo.PraiseLevelVO;
import com.bu54.net.vo.PraiseListVO;
import com.bu54.net.vo.PraisePageVO;
import com.bu54.net.vo.PraiseVO;
import com.bu54.net.vo.PriceSpaceVO;
import com.bu54.net.vo.ProtectionListResponse;
import com.bu54.net.vo.PushMessageVO;
import com.bu54.net.vo.QueryUpmpRequest;
import com.bu54.net.vo.RankingVO;
import com.bu54.net.vo.ReqCheckObjVO;
import com.bu54.net.vo.ResetPhoneNumVO;
import com.bu54.net.vo.RewardPageVO;
import com.bu54.net.vo.RobTeacherVO;
import com.bu54.net.vo.SMSVO;
import com.bu54.net.vo.SearchHistoryAndHotLive;
import com.bu54.net.vo.SearchHistoryRecordVo;
import com.bu54.net.vo.SearchHistoryResponse;
import com.bu54.net.vo.SearchMapRequest;
import com.bu54.net.vo.SearchMapResponse;
import com.bu54.net.vo.SearchRequest;
import com.bu54.net.vo.SearchResponse;
import com.bu54.net.vo.SearchResultVO;
import com.bu54.net.vo.SearchVO;
import com.bu54.net.vo.SendSMSMsgVO;
import com.bu54.net.vo.ServerMsgVO;
import com.bu54.net.vo.SetpayPwdRequest;
import com.bu54.net.vo.ShareResponseVO;
import com.bu54.net.vo.ShareVO;
import com.bu54.net.vo.SharerRequestVO;
import com.bu54.net.vo.SharesVO;
import com.bu54.net.vo.SnRatingParamResponseSVO;
import com.bu54.net.vo.SnRatingParamVO;
import com.bu54.net.vo.SnRatingSVO;
import com.bu54.net.vo.SnRatingVO;
import com.bu54.net.vo.StudentCardItemVO;
import com.bu54.net.vo.StudentCityBuriedPoint;
import com.bu54.net.vo.StudentCourseItemVO;
import com.bu54.net.vo.StudentInfoVO;
import com.bu54.net.vo.StudentMsgVO;
import com.bu54.net.vo.StudentProfileEditRequest;
import com.bu54.net.vo.StudentProfileSVO;
import com.bu54.net.vo.StudentProfileVO;
import com.bu54.net.vo.StudentRecommendTagVO;
import com.bu54.net.vo.SubjectTypeVO;
import com.bu54.net.vo.TAddressVO;
import com.bu54.net.vo.THXChatInfoVO;
import com.bu54.net.vo.TJCountVO;
import com.bu54.net.vo.TSale;
import com.bu54.net.vo.TUserComplainVO;
import com.bu54.net.vo.TVirtualProductVO;
import com.bu54.net.vo.TableColValueVO;
import com.bu54.net.vo.TeachAchieveImgSVO;
import com.bu54.net.vo.TeachCertificationVO;
import com.bu54.net.vo.TeachModelListResponse;
import com.bu54.net.vo.TeachNoDisturb;
import com.bu54.net.vo.TeachNoDisturbDetail;
import com.bu54.net.vo.TeachNoDisturbHourVO;
import com.bu54.net.vo.TeachNoDisturbUpdate;
import com.bu54.net.vo.TeacherAdContentRequest;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.vo.TeacherCourseDetailVO;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.net.vo.TeacherDetailVO;
import com.bu54.net.vo.TeacherExperienceVO;
import com.bu54.net.vo.TeacherFeeRangeVO;
import com.bu54.net.vo.TeacherLevelVO;
import com.bu54.net.vo.TeacherLiveInfoVO;
import com.bu54.net.vo.TeacherMostGoodVO;
import com.bu54.net.vo.TeacherPriceVO;
import com.bu54.net.vo.TeacherProfileEditRequest;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.TeacherProfileVOList;
import com.bu54.net.vo.TeacherSelfAssessmentRequest;
import com.bu54.net.vo.TeacherTagVO;
import com.bu54.net.vo.TeacherVO;
import com.bu54.net.vo.ThirdServerVO;
import com.bu54.net.vo.TproposeMobileList;
import com.bu54.net.vo.TproposeMobileVO;
import com.bu54.net.vo.TrusteeshipPhoneRequest;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserAccountVO;
import com.bu54.net.vo.UserCouponListVO;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.vo.UserInfo;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.vo.VerifypayPwdRequest;
import com.bu54.net.vo.WholeVO;
import com.bu54.net.vo.WithdrawPayRequest;
import com.bu54.net.vo.WorkEx;
import com.bu54.net.vo.WxOrderPushPayResponse;
import com.bu54.net.vo.XuedouAccountListVO;
import com.bu54.net.vo.XuedouAccountVO;
import com.bu54.net.vo.YuYueTeacherVO;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static and the class holds no instance state. Adding a type means importing it
 * and adding one put call in the static block. The key must not already be used by another entry,
 * because a reused key replaces the class stored earlier under it.
 */
public class ZJsonConstants {
	/**
	 * Identifier-to-class table. Only the static block writes to it, and both methods only read
	 * it. Class initialization finishes before another thread can enter either static method, so
	 * concurrent lookups see the complete table. The raw Class type lets any class be stored;
	 * getClasz hands values out as Class<?>.
	 */
	private static Map<String, Class> classMap = new HashMap<String, Class>();
	static {
		// "Unknown" maps to Object.class, so getObjId(Object.class) returns "Unknown". It is not a
		// fallback: getClasz with an unlisted id still returns null, and getObjId of an unlisted
		// class still returns null rather than "Unknown".
		classMap.put("Unknown", Object.class);
		// Boxed wrappers are stored under their simple names. Primitive class objects such as
		// int.class are different Class instances, so getObjId(int.class) returns null while
		// getObjId(Integer.class) returns "Integer".
		classMap.put("Integer", Integer.class);
		classMap.put("String", String.class);
		classMap.put("Boolean", Boolean.class);
		// Requests and responses share one flat namespace of keys, so each needs its own distinct
		// string, as DetailRequest here and DetailPayResponse on the next line have.
		classMap.put("DetailRequest", DetailRequest.class);
		classMap.put("DetailPayResponse", DetailPayResponse.class);
		// This key is not the class's simple name. getClasz("TeacherDetailResponse") yields
		// TeacherDetail.class, and getObjId(TeacherDetail.class) yields "TeacherDetailResponse",
		// while getClasz("TeacherDetail") returns null.
		classMap.put("TeacherDetailResponse", TeacherDetail.class);
		classMap.put("TeacherProfileEditRequest",
				TeacherProfileEditRequest.class);
		classMap.put("TeacherAdContentRequest", TeacherAdContentRequest.class);
		classMap.put("TeacherSelfAssessmentRequest",
				TeacherSelfAssessmentRequest.class);
		classMap.put("EducationEx", EducationEx.class);
		classMap.put("WorkEx", WorkEx.class);
		classMap.put("TeachNoDisturb", TeachNoDisturb.class);
		classMap.put("TeachNoDisturbDetail", TeachNoDisturbDetail.class);
		classMap.put("TeachNoDisturbUpdate", TeachNoDisturbUpdate.class);
		classMap.put("StudentProfileEditRequest",
				StudentProfileEditRequest.class);
		classMap.put("CourseCommentQuery", CourseCommentQuery.class);
		classMap.put("CollectionVO", CollectionVO.class);
		classMap.put("SearchMapRequest", SearchMapRequest.class);
		classMap.put("SearchMapResponse", SearchMapResponse.class);
		classMap.put("SearchResponse", SearchResponse.class);
		classMap.put("SearchRequest", SearchRequest.class);
		classMap.put("UserFollowVO", UserFollowVO.class);
		classMap.put("TeacherProfileVO", TeacherProfileVO.class);
		classMap.put("InvoicesVO", InvoicesVO.class);
		classMap.put("CourseCommentVO", CourseCommentVO.class);
		// Another key that differs from its class: "TeacherCourse" resolves to TeacherCourseVO.
		// "TeacherCourseVO" itself has no entry, so getClasz("TeacherCourseVO") returns null.
		classMap.put("TeacherCourse", TeacherCourseVO.class);
		classMap.put("TeacherCourseDetailVO", TeacherCourseDetailVO.class);
		classMap.put("SnRatingVO", SnRatingVO.class);
		classMap.put("PayOrderInfoRequest", PayOrderInfoRequest.class);
		classMap.put("ComplainTeacherVO", ComplainTeacherVO.class);
		classMap.put("TeachNoDisturbHourVO", TeachNoDisturbHourVO.class);
		classMap.put("ResetPhoneNumVO", ResetPhoneNumVO.class);
		classMap.put("PushMessageVO", PushMessageVO.class);
		classMap.put("UserInfoRequest", UserInfoRequest.class);
		classMap.put("WithdrawPayRequest", WithdrawPayRequest.class);
		classMap.put("AddcardPayRequest", AddcardPayRequest.class);
		classMap.put("BalancePayRequest", BalancePayRequest.class);
		classMap.put("SetpayPwdRequest", SetpayPwdRequest.class);
		classMap.put("VerifypayPwdRequest", VerifypayPwdRequest.class);
		classMap.put("OfflinePayPayRequest", OfflinePayPayRequest.class);
		classMap.put("OrderPushPayRequest", OrderPushPayRequest.class);
		classMap.put("OrderPushPayResponse", OrderPushPayResponse.class);
		classMap.put("AlipayOrderRequest", AlipayOrderRequest.class);
		classMap.put("StudentProfileVO", StudentProfileVO.class);
		classMap.put("BaiduPushRelationVO", BaiduPushRelationVO.class);
		classMap.put("NewversionsRequest", NewversionsRequest.class);
		classMap.put("NewversionsResponse", NewversionsResponse.class);
		classMap.put("ServerMsgVO", ServerMsgVO.class);
		classMap.put("CardListPayResponse", CardListPayResponse.class);
		classMap.put("SnRatingParamVO", SnRatingParamVO.class);
		classMap.put("UserAccountInfoResponse", UserAccountInfoResponse.class);
		classMap.put("SubjectTypeVO", SubjectTypeVO.class);
		classMap.put("TeacherLevelVO", TeacherLevelVO.class);
		classMap.put("TeacherTagVO", TeacherTagVO.class);
		classMap.put("TeacherFeeRangeVO", TeacherFeeRangeVO.class);
		classMap.put("AreaResponse", AreaResponse.class);
		classMap.put("LevelListResponse", LevelListResponse.class);
		classMap.put("GradeVO", GradeVO.class);
		classMap.put("CourseStatisticsVO", CourseStatisticsVO.class);
		classMap.put("PayOrderInfoResponse", PayOrderInfoResponse.class);
		classMap.put("QueryUpmpRequest", QueryUpmpRequest.class);
		classMap.put("TeachCertificationVO", TeachCertificationVO.class);
		classMap.put("NoDisturbHourStatusVO", NoDisturbHourStatusVO.class);
		classMap.put("ProtectionListResponse", ProtectionListResponse.class);
		classMap.put("TeachModelListResponse", TeachModelListResponse.class);
		classMap.put("UserAccountVO", UserAccountVO.class);
		// The same key and class were already put a few lines above. HashMap.put replaces the
		// value of an existing key, so this call leaves the table and its entry count unchanged.
		classMap.put("NoDisturbHourStatusVO", NoDisturbHourStatusVO.class);
		classMap.put("CallingRequest", CallingRequest.class);
		classMap.put("NoPayOrderResponse", NoPayOrderResponse.class);
		classMap.put("TrusteeshipPhoneRequest", TrusteeshipPhoneRequest.class);
		classMap.put("DelOrderRequest", DelOrderRequest.class);
		classMap.put("StudentCourseItemVO", StudentCourseItemVO.class);
		classMap.put("MdrStatusResponse", MdrStatusResponse.class);
		classMap.put("StudentMsgVO", StudentMsgVO.class);
		classMap.put("PriceSpaceVO", PriceSpaceVO.class);
		classMap.put("RankingVO", RankingVO.class);
		classMap.put("PayOrderResponseVO", PayOrderResponseVO.class);
		classMap.put("PayOrderInvoicesVO", PayOrderInvoicesVO.class);
		classMap.put("TeacherExperienceVO", TeacherExperienceVO.class);
		classMap.put("PayOrderResponseParam", PayOrderResponseParam.class);
		classMap.put("CourseScheduleVO", CourseScheduleVO.class);
		classMap.put("SnRatingSVO", SnRatingSVO.class);
		classMap.put("StudentProfileSVO", StudentProfileSVO.class);
		classMap.put("SnRatingParamResponseSVO",
				SnRatingParamResponseSVO.class);
		// Keys are matched with String.equals, so case counts: "AdVo" finds AdVo.class, but
		// getClasz("AdVO") returns null. Keep each key's capitalisation exactly as callers send
		// it.
		classMap.put("AdVo", AdVo.class);
		classMap.put("FamousTeacherTagSVO", FamousTeacherTagSVO.class);
		classMap.put("TeachAchieveImgSVO", TeachAchieveImgSVO.class);
		classMap.put("HomeworkInformationVo", HomeworkInformationVo.class);
		classMap.put("FamousTeacherSVO", FamousTeacherSVO.class);
		classMap.put("RobTeacherVO", RobTeacherVO.class);
		classMap.put("AdImgVO", AdImgVO.class);
		classMap.put("DateAndWeekVO", DateAndWeekVO.class);
		classMap.put("OrderAmountResponse", OrderAmountResponse.class);
		classMap.put("ComplainScheduleVO", ComplainScheduleVO.class);
		classMap.put("PayOrderVO", PayOrderVO.class);
		classMap.put("DetailPayAccountsResponse",
				DetailPayAccountsResponse.class);
		classMap.put("CourseCardTempVO", CourseCardTempVO.class);
		classMap.put("CourseCardVO", CourseCardVO.class);
		classMap.put("PayOrderRequest", PayOrderRequest.class);
		classMap.put("TeacherCardRecordVO", TeacherCardRecordVO.class);
		classMap.put("StudentCardItemVO", StudentCardItemVO.class);
		classMap.put("CourseCardItemVO", CourseCardItemVO.class);
		classMap.put("MakeSureCourseCardVO", MakeSureCourseCardVO.class);
		classMap.put("UserCouponVO", UserCouponVO.class);
		classMap.put("PageVO", PageVO.class);
		classMap.put("UserCouponListVO", UserCouponListVO.class);
		classMap.put("WxOrderPushPayResponse", WxOrderPushPayResponse.class);
		classMap.put("YuYueTeacherVO", YuYueTeacherVO.class);
		classMap.put("TeacherPriceVO", TeacherPriceVO.class);
		classMap.put("TableColValueVO", TableColValueVO.class);
		classMap.put("TJCountVO", TJCountVO.class);
		classMap.put("ConfigVO", ConfigVO.class);
		classMap.put("SharerRequestVO", SharerRequestVO.class);
		classMap.put("ShareResponseVO", ShareResponseVO.class);
		classMap.put("MailRequestVO", MailRequestVO.class);
		classMap.put("AppFuncRequestVo", AppFuncRequestVo.class);
		classMap.put("AppFuncResponseClickVo", AppFuncResponseClickVo.class);
		classMap.put("AppFuncResponseItemVo", AppFuncResponseItemVo.class);
		classMap.put("AppFuncResponsePushVo", AppFuncResponsePushVo.class);
		classMap.put("AppFuncResponseUiVo", AppFuncResponseUiVo.class);
		classMap.put("AppFuncResponseVo", AppFuncResponseVo.class);
		classMap.put("AppFuncPushInfoVo", AppFuncPushInfoVo.class);
		classMap.put("StudentRecommendTagVO", StudentRecommendTagVO.class);
		classMap.put("TAddressVO", TAddressVO.class);
		classMap.put("TSale", TSale.class);
		classMap.put("ShareVO", ShareVO.class);

		classMap.put("CourseCardRegisTrationOrderForTeacherVO",
				CourseCardRegisTrationOrderForTeacherVO.class);

		classMap.put("SharesVO", SharesVO.class);
		classMap.put("TUserComplainVO", TUserComplainVO.class);
		classMap.put("ReqCheckObjVO", ReqCheckObjVO.class);
		classMap.put("SMSVO", SMSVO.class);
		classMap.put("ConfigParamterVO", ConfigParamterVO.class);
		classMap.put("PlanVO", PlanVO.class);
		classMap.put("PlanItemVO", PlanItemVO.class);
		classMap.put("CourseVO", CourseVO.class);
		classMap.put("SendSMSMsgVO", SendSMSMsgVO.class);
		classMap.put("LoginVO", LoginVO.class);
		classMap.put("ThirdServerVO", ThirdServerVO.class);
		classMap.put("ArticleCommentVO", ArticleCommentVO.class);
		classMap.put("ArticleContent", ArticleContent.class);
		classMap.put("ArticleVO", ArticleVO.class);
		classMap.put("TeacherVO", TeacherVO.class);
		classMap.put("Body", Body.class);
		classMap.put("ChatMessageVO", ChatMessageVO.class);
		classMap.put("Ext", Ext.class);
		classMap.put("Payload", Payload.class);
		// "GoodVO" is put here and twice more below with the same class. After all three calls the
		// map still holds one "GoodVO" entry, so getObjId(GoodVO.class) has exactly one key to
		// find.
		classMap.put("GoodVO", GoodVO.class);
		classMap.put("OnlineRecord", OnlineRecord.class);
		classMap.put("GoodVO", GoodVO.class);
		classMap.put("Answer", Answer.class);
		classMap.put("ParamsVO", ParamsVO.class);
		classMap.put("UserInfo", UserInfo.class);
		classMap.put("GoodVO", GoodVO.class);
		classMap.put("TproposeMobileVO", TproposeMobileVO.class);
		classMap.put("ExpertPageVO", ExpertPageVO.class);
		classMap.put("SearchVO", SearchVO.class);
		classMap.put("ExceptionalVOList", ExceptionalVOList.class);
		classMap.put("KeyDicVO", KeyDicVO.class);
		classMap.put("WholeVO", WholeVO.class);
		classMap.put("OnlineVO", OnlineVO.class);
		classMap.put("FirstPageVO", FirstPageVO.class);
		classMap.put("FocusVO", FocusVO.class);
		classMap.put("CmsPraiseVO", CmsPraiseVO.class);
		classMap.put("PraiseLevelVO", PraiseLevelVO.class);
		classMap.put("PraisePageVO", PraisePageVO.class);
		classMap.put("RewardPageVO", RewardPageVO.class);
		classMap.put("PraiseVO", PraiseVO.class);
		classMap.put("PraiseListVO", PraiseListVO.class);
		classMap.put("ChatMessageStatusVO", ChatMessageStatusVO.class);
		classMap.put("TproposeMobileList", TproposeMobileList.class);
		classMap.put("THXChatInfoVO", THXChatInfoVO.class);
		classMap.put("CertTypeVO", CertTypeVO.class);
		classMap.put("TVirtualProductVO", TVirtualProductVO.class);
		classMap.put("ItemVO", ItemVO.class);
		classMap.put("XuedouAccountListVO", XuedouAccountListVO.class);
		classMap.put("XuedouAccountVO", XuedouAccountVO.class);
		classMap.put("LiveInfoVO", LiveInfoVO.class);
		classMap.put("LiveEndResponseVO", LiveEndResponseVO.class);
		classMap.put("LiveOnlinePlayDetailVO", LiveOnlinePlayDetailVO.class);
		classMap.put("LiveOnlinePlayVO", LiveOnlinePlayVO.class);
		classMap.put("LiveOnlineVO", LiveOnlineVO.class);
		classMap.put("LiveShareVO", LiveShareVO.class);
		classMap.put("LiveStartConsultVO", LiveStartConsultVO.class);
		classMap.put("TeacherMostGoodVO", TeacherMostGoodVO.class);
		classMap.put("TeacherProfileVOList", TeacherProfileVOList.class);
		classMap.put("SearchResultVO", SearchResultVO.class);
		classMap.put("LiveOnlineVOList", LiveOnlineVOList.class);
		classMap.put("FocusPublishVO", FocusPublishVO.class);
		classMap.put("LivePresentVO", LivePresentVO.class);
		classMap.put("GiftVO", GiftVO.class);
		classMap.put("LiveShareBenefitVOList", LiveShareBenefitVOList.class);
		classMap.put("LiveShareBenefitVO", LiveShareBenefitVO.class);
		classMap.put("TeacherLiveInfoVO", TeacherLiveInfoVO.class);
		classMap.put("LiveOnlineViewHistoryVO", LiveOnlineViewHistoryVO.class);
		classMap.put("LiveQuestionResponseVo",
				LiveQuestionResponseVo.class);
		classMap.put("LiveQuestionUserVo",
				LiveQuestionUserVo.class);
		classMap.put("LiveQuestionTypeVo",
				LiveQuestionTypeVo.class);
		classMap.put("LiveQuestionResultVo",
				LiveQuestionResultVo.class);	
		classMap.put("LiveCoursewareDetailVO",
				LiveCoursewareDetailVO.class);
		classMap.put("LiveQuestionPicUrlVo",
				LiveQuestionPicUrlVo.class);	
		classMap.put("LiveQuestionpptAndPicVo",
				LiveQuestionpptAndPicVo.class);	
		classMap.put("LiveResultPicOrPPtUrlVo",
				LiveResultPicOrPPtUrlVo.class);	

		// The order of put calls does not affect lookups, because a HashMap places each entry by
		// its key's hash. Order matters only for a repeated key, where the last put wins.
		classMap.put("AppStartingResponseVO", AppStartingResponseVO.class);
		classMap.put("StudentInfoVO", StudentInfoVO.class);
		classMap.put("CouponMoneyVO", CouponMoneyVO.class);
		classMap.put("BJYLiveRoomRequestVO", BJYLiveRoomRequestVO.class);
		classMap.put("LiveTopicVo", LiveTopicVo.class);

		classMap.put("PayOrderEcard", PayOrderEcard.class);
		classMap.put("SearchHistoryRecordVo", SearchHistoryRecordVo.class);
		classMap.put("SearchHistoryAndHotLive", SearchHistoryAndHotLive.class);
		classMap.put("SearchHistoryResponse", SearchHistoryResponse.class);
		classMap.put("TeacherDetailVO", TeacherDetailVO.class);
		classMap.put("StudentCityBuriedPoint", StudentCityBuriedPoint.class);
		classMap.put("DistrCourseVo", DistrCourseVo.class);
		classMap.put("DistrCourseDetailsVo", DistrCourseDetailsVo.class);
		// Last entry of the table. Nothing in this block calls getClasz or getObjId, and other
		// threads that call them wait for initialization to finish, so every lookup sees all
		// entries.
		classMap.put("DetailPayBursaryResponse",
				DetailPayBursaryResponse.class);
	}

	/**
	 * Resolves an identifier with a single HashMap.get, so the match is exact on the whole string
	 * and costs about constant time. The result is null for an id that was never put, and also for
	 * a null argument, since no entry has a null key. Callers must check for null before using the
	 * class. Example: getClasz("SearchVO") gives SearchVO.class, but getClasz("searchvo") gives
	 * null.
	 */
	public static Class<?> getClasz(String objId) {
		return classMap.get(objId);
	}

	/**
	 * Reverse lookup by a linear scan over every key, comparing each stored value with == against
	 * the given Class object. Because the comparison is by identity, only that exact class
	 * matches. A subclass of a listed class, the same-named class loaded by another class loader,
	 * or null all yield null, since no stored value is null.
	 */
	public static String getObjId(Class clz) {
		// keySet returns a view backed by the map rather than a copy. Only the static block writes
		// to the map, so this view does not change while it is iterated here.
		Set<String> s = classMap.keySet();
		// HashMap iteration order is unspecified, but the result does not depend on it: each class
		// in the table is stored under one key only, so at most one key can match. A miss visits
		// all entries before falling through, so the cost grows with the table size.
		for (String str : s) {
			// Each step does a second hash lookup to fetch the key's value. Using == is enough for
			// Class objects, because a class loaded by one class loader has a single Class
			// instance.
			if (classMap.get(str) == clz) {
				// The first identical value ends the scan at once.
				return str;
			}
		}
		// Reached when no stored value is identical to clz, which includes a null argument and any
		// class never put in the table. No exception is thrown, so callers must handle null
		// themselves.
		return null;
	}

}
