// Stand-in for the live SDK's survey-received event interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

public interface ISurveyReceiveModel {
    ISurveyModel getSurvey();
}
