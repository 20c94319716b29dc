/*
 * Parses JSON text with ZIJsonFactory.getResponseFromJson and serializes a ZJsonRequest, checking
 * how the objId field picks the Java type of data. A registered objId turns an object into that
 * class and an array into a List of it. An unregistered id leaves a plain Map. An error code
 * carries msg with null data.
 */
package com.bu54.net.zjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.net.PacketError;
import com.bu54.net.vo.TeacherCourseVO;
import com.bu54.net.vo.TeacherDetail;

/** The wire format that every request rests on, through the first commit's ZJsonConstants registry. */
@RunWith(RobolectricTestRunner.class)
public class ZJsonWireFormatTest {

    @Test
    public void registeredIdComesBackAsItsClassWithFields() {
        ZJsonResponse<?> response = ZIJsonFactory.getResponseFromJson(
                "{\"code\":2001,\"time\":5,\"objId\":\"TeacherDetailResponse\",\"data\":{\"avatar\":\"a.png\",\"area_id\":\"110\"}}");
        assertEquals(Integer.valueOf(PacketError.ok.getCode()), response.getCode());
        TeacherDetail teacher = (TeacherDetail) response.getData();
        assertEquals("a.png", teacher.getAvatar());
        assertEquals("110", teacher.getArea_id());
    }

    @Test
    public void idsRegisteredUnderAnotherNameStillMapBothWays() throws Exception {
        // The id TeacherCourse maps to TeacherCourseVO, a class with another name. In the other
        // direction, a request holding a TeacherDetail is written with objId
        // TeacherDetailResponse.
        assertTrue(ZIJsonFactory.getResponseFromJson("{\"code\":2001,\"objId\":\"TeacherCourse\",\"data\":{}}")
                .getData() instanceof TeacherCourseVO);

        ZJsonRequest<TeacherDetail> request = ZJsonRequest.getDefault();
        request.setData(new TeacherDetail());
        assertEquals("TeacherDetailResponse", new JSONObject(request.toJson()).getString("objId"));
    }

    @Test
    public void listComesBackAsListOfTheClass() {
        // An array in data yields a List with one TeacherDetail per element, kept in order, so
        // index 1 holds avatar "2".
        List<?> list = (List<?>) ZIJsonFactory.getResponseFromJson(
                "{\"code\":2001,\"objId\":\"TeacherDetailResponse\",\"data\":[{\"avatar\":\"1\"},{\"avatar\":\"2\"}]}").getData();
        assertEquals(2, list.size());
        assertEquals("2", ((TeacherDetail) list.get(1)).getAvatar());
    }

    @Test
    public void errorCodeCarriesItsMessageAndUnknownIdGivesPlainValue() {
        ZJsonResponse<?> error = ZIJsonFactory.getResponseFromJson("{\"code\":4001,\"msg\":\"验证码错误\"}");
        assertEquals(Integer.valueOf(4001), error.getCode());
        assertEquals("验证码错误", error.getMsg());
        assertNull(error.getData());

        // NoSuchType has no registered class, so data stays a Map of the JSON object's fields.
        Object plain = ZIJsonFactory.getResponseFromJson("{\"code\":2001,\"objId\":\"NoSuchType\",\"data\":{\"a\":\"b\"}}").getData();
        assertEquals("b", ((Map<?, ?>) plain).get("a"));
    }
}
