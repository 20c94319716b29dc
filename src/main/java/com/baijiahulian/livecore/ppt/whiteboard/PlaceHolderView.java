/*
 * Base for views drawn as placeholders, holding a context for subclasses and offering empty layout
 * and draw hooks to override.
 */
package com.baijiahulian.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Canvas;

public class PlaceHolderView{


    protected Context mContext;

    public PlaceHolderView(Context context){
        this.mContext = context;
    }

    public void onLayout(int width, int height){

    }

    public void onDraw(Canvas canvas, float xOffset, float yOffset){

    }
}
