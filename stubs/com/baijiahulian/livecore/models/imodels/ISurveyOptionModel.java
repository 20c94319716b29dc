// Stand-in for the live SDK's survey option interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

public interface ISurveyOptionModel {
    String getKey();

    String getValue();

    boolean isAnswer();
}
