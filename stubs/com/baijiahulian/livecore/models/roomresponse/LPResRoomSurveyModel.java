// Stand-in for the live SDK's survey messages (survey_receive, survey_statistic, survey_previous_res): plain data classes.
package com.baijiahulian.livecore.models.roomresponse;

import com.baijiahulian.livecore.models.imodels.IPreviousSurveyModel;
import com.baijiahulian.livecore.models.imodels.ISurveyModel;
import com.baijiahulian.livecore.models.imodels.ISurveyOptionModel;
import com.baijiahulian.livecore.models.imodels.ISurveyReceiveModel;
import com.baijiahulian.livecore.models.imodels.ISurveyStatisticModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LPResRoomSurveyModel extends LPResRoomModel implements ISurveyReceiveModel, ISurveyStatisticModel,
        IPreviousSurveyModel {
    public Survey survey;
    public int order;
    public Map<String, Integer> result;
    @SerializedName("survey_list")
    public List<Survey> surveyList;

    @Override
    public ISurveyModel getSurvey() {
        return survey;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public Map<String, Integer> getResult() {
        return result;
    }

    @Override
    public List<ISurveyModel> getPreviousSurvey() {
        if (surveyList == null) {
            return null;
        }
        return new ArrayList<ISurveyModel>(surveyList);
    }

    public static class Survey implements ISurveyModel {
        public int order;
        public String question;
        @SerializedName("option_list")
        public List<Option> optionList;

        @Override
        public int getOrder() {
            return order;
        }

        @Override
        public String getQuestion() {
            return question;
        }

        @Override
        public List<ISurveyOptionModel> getOptionList() {
            List<ISurveyOptionModel> list = new ArrayList<>();
            if (optionList != null) {
                list.addAll(optionList);
            }
            return list;
        }
    }

    public static class Option implements ISurveyOptionModel {
        public String key;
        public String value;
        @SerializedName("is_answer")
        public boolean isAnswer;

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public boolean isAnswer() {
            return isAnswer;
        }
    }
}
