/*
 * Pairs one original course schedule with a list of candidate schedules picked for booking and a
 * list of schedules already booked, and finds the chosen or confirmed entry in each by status
 * code. The put methods create each list on first use, so both stay null until something is added.
 * The getters scan in insertion order and return the first match, or null when the list is null,
 * empty or has no match.
 */
package com.bu54.data;

import com.bu54.net.vo.CourseScheduleVO;

import java.io.Serializable;
import java.util.ArrayList;

public class PickCourseOrderItem implements Serializable{
	
public CourseScheduleVO originalSchedule;
    
    public ArrayList<CourseScheduleVO>  previewSchedules;//选作预约的课程
    
    public ArrayList<CourseScheduleVO> orderSchedule;//已经预约上的课程
    
    public PickCourseOrderItem(){
        
    }
    
    public CourseScheduleVO getPickedPreviewSchedule(){//返回被选中的课程
        if(previewSchedules != null && previewSchedules.size() >0){
            for(CourseScheduleVO vo : previewSchedules){
                if(vo.getStatus() == 5){//status=5:被选中
                    return vo;
                }
            }
        }
        return null;
    }
    
    public CourseScheduleVO getPickedOrderSchedule(){//返回预约成功的课程
        if(orderSchedule != null && orderSchedule.size() >0){
            for(CourseScheduleVO vo : orderSchedule){
                // Entries without an id are skipped even when their status says booked.
                if(vo.getId()!=null&&vo.getStatus() == 2){//status=2预约成功
                    return vo;
                }
            }
        }
        return null;
    }
    
    public void putPreviewSchedule(CourseScheduleVO vo){
        if(previewSchedules == null){
            previewSchedules = new ArrayList<CourseScheduleVO>();
        }
        previewSchedules.add(vo);
    }
    public void putOrderSchedule(CourseScheduleVO vo){
        if(orderSchedule == null){
            orderSchedule = new ArrayList<CourseScheduleVO>();
        }
        orderSchedule.add(vo);
    }
}
