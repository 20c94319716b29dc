// Stand-in for the live SDK's survey (in-class quiz question) interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

import java.util.List;

public interface ISurveyModel {
    int getOrder();

    String getQuestion();

    List<ISurveyOptionModel> getOptionList();
}
