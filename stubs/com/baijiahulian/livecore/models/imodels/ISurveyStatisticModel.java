// Stand-in for the live SDK's survey answer statistic interface: interface as its callers use it.
package com.baijiahulian.livecore.models.imodels;

import java.util.Map;

public interface ISurveyStatisticModel {
    int getOrder();

    // Option key -> number of users who chose it.
    Map<String, Integer> getResult();
}
