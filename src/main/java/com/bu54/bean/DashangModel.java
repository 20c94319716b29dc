package com.bu54.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A reward ("打赏") in learning beans, passed to the confirm screen: its type, the amount, the
 * teacher, the question it rewards and the label/value rows to show.
 */
public class DashangModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String dashang_type;
    public String money;
    public String teacherId;
    public String askId;
    public HashMap<String, String> baseInfo;
}
