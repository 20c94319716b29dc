// Stand-in for the live SDK's courseware fragment (com.baijiahulian.livecore.ppt.LPPPTFragment): plain stand-in, a
// renderer. It links itself to the room's courseware view model and shows an empty area.
package com.baijiahulian.livecore.ppt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.viewmodels.PPTVM;

public class LPPPTFragment extends Fragment implements PPTVM.LPPPTFragmentInterface {
    private LiveRoom liveRoom;
    private PPTVM pptVM;
    private boolean flingEnable = true;

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public void setFlingEnable(boolean flingEnable) {
        this.flingEnable = flingEnable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (liveRoom != null && pptVM == null) {
            pptVM = liveRoom.newPPTVM(this);
        }
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pptVM = null;
    }
}
