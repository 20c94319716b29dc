// Stand-in for the live SDK's earlier-surveys answer interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

import java.util.List;

public interface IPreviousSurveyModel {
    List<ISurveyModel> getPreviousSurvey();
}
