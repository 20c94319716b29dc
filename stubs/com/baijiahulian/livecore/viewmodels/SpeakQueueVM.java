// Stand-in for the live SDK's speak-queue view model interface: interface as its callers use it.
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.livecore.models.imodels.IMediaControlModel;
import com.baijiahulian.livecore.models.imodels.IMediaModel;

import java.util.List;

import rx.Observable;

public interface SpeakQueueVM {
    void start();

    void destroy();

    String getPresenter();

    List<IMediaModel> getSpeakQueueList();

    void requestActiveUsers();

    Observable<List<IMediaModel>> getObservableOfActiveUsers();

    Observable<IMediaModel> getObservableOfMediaNew();

    Observable<IMediaModel> getObservableOfMediaChange();

    Observable<IMediaModel> getObservableOfMediaClose();

    Observable<IMediaControlModel> getObservableOfMediaControl();

    Observable<IMediaControlModel> getObservableOfSpeakResponse();

    void requestSpeakApply();

    void cancelSpeakApply();
}
