// Stand-in for the live SDK's survey view model (com.baijiahulian.livecore.viewmodels.impl.LPSurveyViewModel): small
// working replacement over the room server's survey messages.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.models.imodels.IPreviousSurveyModel;
import com.baijiahulian.livecore.models.imodels.ISurveyReceiveModel;
import com.baijiahulian.livecore.models.imodels.ISurveyStatisticModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomSurveyModel;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.baijiahulian.livecore.viewmodels.SurveyVM;
import com.google.gson.JsonObject;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class LPSurveyViewModel extends LPBaseViewModel implements SurveyVM {

    public LPSurveyViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    // The next survey_previous_res answers this request.
    @Override
    public Observable<IPreviousSurveyModel> requestPreviousSurvey(String userNumber) {
        Observable<IPreviousSurveyModel> answer = getLPSdkContext().getRoomServer()
                .getObservableOf("survey_previous_res", LPResRoomSurveyModel.class)
                .first()
                .map(new Func1<LPResRoomSurveyModel, IPreviousSurveyModel>() {
                    @Override
                    public IPreviousSurveyModel call(LPResRoomSurveyModel model) {
                        return model;
                    }
                })
                .cache();
        answer.subscribe(new rx.functions.Action1<IPreviousSurveyModel>() {
            @Override
            public void call(IPreviousSurveyModel model) {
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        JsonObject json = new JsonObject();
        json.addProperty("user_number", userNumber);
        getLPSdkContext().getRoomServer().request("survey_previous_req", json);
        return answer;
    }

    @Override
    public Observable<ISurveyReceiveModel> getObservableOfSurveyReceive() {
        return getLPSdkContext().getRoomServer().getObservableOf("survey_receive", LPResRoomSurveyModel.class)
                .map(new Func1<LPResRoomSurveyModel, ISurveyReceiveModel>() {
                    @Override
                    public ISurveyReceiveModel call(LPResRoomSurveyModel model) {
                        return model;
                    }
                });
    }

    @Override
    public Observable<ISurveyStatisticModel> getObservableOfAnswerStatistic() {
        return getLPSdkContext().getRoomServer().getObservableOf("survey_statistic", LPResRoomSurveyModel.class)
                .map(new Func1<LPResRoomSurveyModel, ISurveyStatisticModel>() {
                    @Override
                    public ISurveyStatisticModel call(LPResRoomSurveyModel model) {
                        return model;
                    }
                });
    }

    @Override
    public void sendAnswer(int order, String userNumber, String userName, List<String> answers, int type) {
        JsonObject json = new JsonObject();
        json.addProperty("order", order);
        json.addProperty("user_number", userNumber);
        json.addProperty("user_name", userName);
        json.add("answer", LPJsonUtils.gson.toJsonTree(answers));
        json.addProperty("type", type);
        getLPSdkContext().getRoomServer().request("survey_answer_req", json);
    }

    @Override
    public void destroy() {
        clearSubscriptions();
    }
}
