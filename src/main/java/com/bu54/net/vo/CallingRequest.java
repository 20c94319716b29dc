/*
 * Carries a calling phone, a called phone and a teacher user id as strings; main fills a sample,
 * wraps it in a ZJsonResponse and prints the JSON.
 */
package com.bu54.net.vo;

import com.bu54.net.zjson.ZJsonResponse;

public class CallingRequest {

	private String callingPhone;
	private String calledPhone;
	private String teacherUserId;

    public static void main(String[] args){
    	
    	CallingRequest resp = new CallingRequest();
    	resp.setCallingPhone("13900000000");
		// The setters store whatever string they get, so nothing checks digits or length here.
		resp.setCalledPhone("159000000000");
		resp.setTeacherUserId("11");
		
		ZJsonResponse<CallingRequest> jr = new ZJsonResponse<CallingRequest>();
    	jr.setData(resp);
    	System.out.println(jr.toJson());
    	
    }
    
	public String getCalledPhone() {
		return calledPhone;
	}

	public String getCallingPhone() {
		return callingPhone;
	}

	public String getTeacherUserId() {
		return teacherUserId;
	}

	public void setCalledPhone(String calledPhone) {
		this.calledPhone = calledPhone;
	}

	public void setCallingPhone(String callingPhone) {
		this.callingPhone = callingPhone;
	}

	public void setTeacherUserId(String teacherUserId) {
		this.teacherUserId = teacherUserId;
	}
	
	
}
