// Stand-in for the live SDK's courseware view model: small working replacement that links a courseware view to
// the room's document list and hands it the room server's page_change ({"page":n}) and shape_add
// ({"page":n,"shape":{...}}) messages.
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.models.LPShapeModel;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.baijiahulian.livecore.viewmodels.DocListVM;
import com.baijiahulian.livecore.viewmodels.PPTVM;
import com.google.gson.JsonObject;

import rx.functions.Action1;

public class LPPPTViewModel extends LPBaseViewModel implements PPTVM {
    private final LPPPTFragmentInterface listener;
    private final DocListVM docListVM;

    public LPPPTViewModel(final LPPPTFragmentInterface listener, LPSDKContext sdkContext, DocListVM docListVM) {
        super(sdkContext);
        this.listener = listener;
        this.docListVM = docListVM;
        addSubscription(sdkContext.getRoomServer().getObservableOf("page_change", JsonObject.class)
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject json) {
                        listener.onPageChange(pageOf(json));
                    }
                }));
        addSubscription(sdkContext.getRoomServer().getObservableOf("shape_add", JsonObject.class)
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject json) {
                        if (json.has("shape") && json.get("shape").isJsonObject()) {
                            listener.onShapeAdd(pageOf(json), LPJsonUtils.gson.fromJson(json.get("shape"), LPShapeModel.class));
                        }
                    }
                }));
    }

    private static int pageOf(JsonObject json) {
        return json.has("page") ? json.get("page").getAsInt() : 0;
    }

    @Override
    public void destroy() {
        clearSubscriptions();
    }
}
