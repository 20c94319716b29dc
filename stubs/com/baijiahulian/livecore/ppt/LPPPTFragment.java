// Stand-in for the live SDK's courseware fragment (com.baijiahulian.livecore.ppt.LPPPTFragment): plain stand-in, a
// renderer. It links itself to the room's courseware view model, keeps the page the room shows and the shapes drawn
// on each page (read into the app's whiteboard shapes by LPShapeConverter), and draws those shapes; the
// page itself (the document's image) is not rendered.
package com.baijiahulian.livecore.ppt;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.models.LPShapeModel;
import com.baijiahulian.livecore.ppt.util.LPShapeConverter;
import com.baijiahulian.livecore.ppt.whiteboard.Shape;
import com.baijiahulian.livecore.viewmodels.PPTVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LPPPTFragment extends Fragment implements PPTVM.LPPPTFragmentInterface {
    private LiveRoom liveRoom;
    private PPTVM pptVM;
    private boolean flingEnable = true;
    private int currentPage;
    private final Map<Integer, List<LPShapeModel>> shapes = new HashMap<>();
    private WhiteboardView whiteboard;

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public void setFlingEnable(boolean flingEnable) {
        this.flingEnable = flingEnable;
    }

    /** The page the room shows. */
    public int getCurrentPageIndex() {
        return currentPage;
    }

    /** The shapes drawn on the page shown, at the whiteboard's size. */
    public List<Shape> getShapes() {
        List<Shape> list = new ArrayList<>();
        List<LPShapeModel> models = shapes.get(currentPage);
        if (models != null && whiteboard != null) {
            for (LPShapeModel model : models) {
                Shape shape = LPShapeConverter.getShapeFromModel(model, whiteboard.getWidth(), whiteboard.getHeight());
                if (shape != null) {
                    list.add(shape);
                }
            }
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (liveRoom != null && pptVM == null) {
            pptVM = liveRoom.newPPTVM(this);
        }
        whiteboard = new WhiteboardView(inflater.getContext());
        return whiteboard;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pptVM != null) {
            pptVM.destroy();
        }
        pptVM = null;
        whiteboard = null;
    }

    @Override
    public void onPageChange(int page) {
        currentPage = page;
        if (whiteboard != null) {
            whiteboard.invalidate();
        }
    }

    @Override
    public void onShapeAdd(int page, LPShapeModel shape) {
        List<LPShapeModel> list = shapes.get(page);
        if (list == null) {
            list = new ArrayList<>();
            shapes.put(page, list);
        }
        list.add(shape);
        if (whiteboard != null && page == currentPage) {
            whiteboard.invalidate();
        }
    }

    // Draws the shapes of the page shown.
    private class WhiteboardView extends View {
        WhiteboardView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Shape shape : getShapes()) {
                shape.onDraw(canvas, 1f, 0f, 0f);
            }
        }
    }
}
