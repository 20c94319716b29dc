// Stand-in for the live SDK's quiz view model: small working replacement (nothing to hold until asked).
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.viewmodels.QuizVM;

public class LPQuizViewModel extends LPBaseViewModel implements QuizVM {

    public LPQuizViewModel(LPSDKContext sdkContext) {
        super(sdkContext);
    }

    @Override
    public void destroy() {
        clearSubscriptions();
    }
}
