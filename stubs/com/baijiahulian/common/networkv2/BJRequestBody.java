// Stand-in for com.baijiahulian.common.networkv2.BJRequestBody: small working replacement (form-encoded body).
package com.baijiahulian.common.networkv2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class BJRequestBody {
    private final String contentType;
    private final byte[] content;

    private BJRequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static BJRequestBody createWithFormEncode(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        try {
            if (form != null) {
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            return new BJRequestBody("application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getContent() {
        return content;
    }
}
