// Stand-in for the live SDK's survey (in-class question) view model interface: interface as its callers use it.
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.livecore.models.imodels.IPreviousSurveyModel;
import com.baijiahulian.livecore.models.imodels.ISurveyReceiveModel;
import com.baijiahulian.livecore.models.imodels.ISurveyStatisticModel;

import java.util.List;

import rx.Observable;

public interface SurveyVM {
    Observable<IPreviousSurveyModel> requestPreviousSurvey(String userNumber);

    Observable<ISurveyReceiveModel> getObservableOfSurveyReceive();

    Observable<ISurveyStatisticModel> getObservableOfAnswerStatistic();

    void sendAnswer(int order, String userNumber, String userName, List<String> answers, int type);

    void destroy();
}
