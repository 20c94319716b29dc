package com.bu54.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bu54.service.SosWebSocketClientService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's write-board: it shows the strokes that arrive over the room's canvas socket
 * ({@link SosWebSocketClientService}). A message is a JSON object; one with "points" (an array of
 * [x, y] pairs, each from 0 to 1 of the board's width and height) adds a stroke, drawn in its
 * "color" (#RRGGBB, black by default) at its "width" (pixels, 4 by default); one with "type"
 * "clear" wipes the board, as does a fresh connection.
 */
public class WriteBroadView extends View {

    private static class Stroke {
        final float[] points;
        final int color;
        final float width;

        Stroke(float[] points, int color, float width) {
            this.points = points;
            this.color = color;
            this.width = width;
        }
    }

    private final List<Stroke> strokes = new ArrayList<Stroke>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private SosWebSocketClientService socketService;

    public WriteBroadView(Context context) {
        this(context, null);
    }

    public WriteBroadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Connects to the room's canvas socket, once; later calls keep the open connection. */
    public void initSocket() {
        if (socketService != null) {
            return;
        }
        socketService = new SosWebSocketClientService();
        socketService.setListener(new SosWebSocketClientService.SosWebSocketClientListener() {
            @Override
            public void receiveData(String data) {
                handleMessage(data);
            }

            @Override
            public void sessionReInit() {
                strokes.clear();
                invalidate();
            }
        });
    }

    /** Closes the socket. */
    public void destory() {
        if (socketService != null) {
            socketService.onDestroy();
            socketService = null;
        }
    }

    private void handleMessage(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if ("clear".equals(json.optString("type"))) {
                strokes.clear();
            } else {
                JSONArray array = json.optJSONArray("points");
                if (array == null || array.length() == 0) {
                    return;
                }
                float[] points = new float[array.length() * 2];
                for (int i = 0; i < array.length(); i++) {
                    JSONArray point = array.getJSONArray(i);
                    points[i * 2] = (float) point.getDouble(0);
                    points[i * 2 + 1] = (float) point.getDouble(1);
                }
                int color = Color.BLACK;
                String colorText = json.optString("color", null);
                if (colorText != null) {
                    try {
                        color = Color.parseColor(colorText);
                    } catch (IllegalArgumentException e) {
                        color = Color.BLACK;
                    }
                }
                strokes.add(new Stroke(points, color, (float) json.optDouble("width", 4)));
            }
            invalidate();
        } catch (Exception e) {
            // Heartbeat answers and other messages that are not strokes are ignored.
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        for (Stroke stroke : strokes) {
            path.reset();
            path.moveTo(stroke.points[0] * w, stroke.points[1] * h);
            for (int i = 2; i < stroke.points.length; i += 2) {
                path.lineTo(stroke.points[i] * w, stroke.points[i + 1] * h);
            }
            if (stroke.points.length == 2) {
                path.lineTo(stroke.points[0] * w + 0.1f, stroke.points[1] * h);
            }
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            canvas.drawPath(path, paint);
        }
    }
}
