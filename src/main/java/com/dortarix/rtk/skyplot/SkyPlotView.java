package com.dortarix.rtk.skyplot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.dortarix.rtk.skyplot.datapoints.DataPoint;
import com.dortarix.rtk.skyplot.datapoints.DataPointBeidou;
import com.dortarix.rtk.skyplot.datapoints.DataPointGPS;
import com.dortarix.rtk.skyplot.datapoints.DataPointGalileo;
import com.dortarix.rtk.skyplot.datapoints.DataPointGlonass;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sky seen from below: the centre is the zenith, the outer circle the horizon, with rings at 30
 * and 60 degrees elevation. North is up and east is right. Each constellation keeps its points by
 * satellite id, so a satellite shows once and adding it again moves it. Called on the UI thread.
 */
public class SkyPlotView extends View {
    private final Map<String, DataPoint> pointsGPS = new LinkedHashMap<>();
    private final Map<String, DataPoint> pointsGlonass = new LinkedHashMap<>();
    private final Map<String, DataPoint> pointsGalileo = new LinkedHashMap<>();
    private final Map<String, DataPoint> pointsBeidou = new LinkedHashMap<>();

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public SkyPlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStrokeWidth(density);

        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(14 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        pointPaint.setTextSize(12 * density);
    }

    // The int argument is not used: callers always pass 1, and points are keyed by satellite id.
    public void addDataPointGPS(int index, DataPointGPS dataPoint) {
        pointsGPS.put(dataPoint.getId(), dataPoint);
        invalidate();
    }

    public void addDataPointGlonass(int index, DataPointGlonass dataPoint) {
        pointsGlonass.put(dataPoint.getId(), dataPoint);
        invalidate();
    }

    public void addDataPointGalileo(int index, DataPointGalileo dataPoint) {
        pointsGalileo.put(dataPoint.getId(), dataPoint);
        invalidate();
    }

    public void addDataPointBeidou(int index, DataPointBeidou dataPoint) {
        pointsBeidou.put(dataPoint.getId(), dataPoint);
        invalidate();
    }

    public void removeGPS() {
        pointsGPS.clear();
        invalidate();
    }

    public void removeGlonass() {
        pointsGlonass.clear();
        invalidate();
    }

    public void removeGalileo() {
        pointsGalileo.clear();
        invalidate();
    }

    public void removeBeidou() {
        pointsBeidou.clear();
        invalidate();
    }

    /**
     * Screen position of a direction on a plot of the given centre and horizon radius: elevation
     * 90 at the centre, 0 on the horizon; azimuth 0 up (north), 90 right (east).
     */
    static PointF place(float cx, float cy, float radius, float azimuth, float elevation) {
        float r = radius * (90 - elevation) / 90;
        double az = Math.toRadians(azimuth);
        return new PointF((float) (cx + r * Math.sin(az)), (float) (cy - r * Math.cos(az)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Room outside the horizon for the N/E/S/W labels.
        float radius = Math.min(cx, cy) - labelPaint.getTextSize() * 1.5f;
        if (radius <= 0) {
            return;
        }

        canvas.drawCircle(cx, cy, radius, gridPaint);
        canvas.drawCircle(cx, cy, radius * 60 / 90, gridPaint);
        canvas.drawCircle(cx, cy, radius * 30 / 90, gridPaint);

        float gap = labelPaint.getTextSize() * 0.75f;
        float half = labelPaint.getTextSize() / 3;
        canvas.drawText("N", cx, cy - radius - gap + half, labelPaint);
        canvas.drawText("S", cx, cy + radius + gap + half, labelPaint);
        canvas.drawText("E", cx + radius + gap, cy + half, labelPaint);
        canvas.drawText("W", cx - radius - gap, cy + half, labelPaint);

        drawPoints(canvas, pointsGPS, cx, cy, radius);
        drawPoints(canvas, pointsGlonass, cx, cy, radius);
        drawPoints(canvas, pointsGalileo, cx, cy, radius);
        drawPoints(canvas, pointsBeidou, cx, cy, radius);
    }

    private void drawPoints(Canvas canvas, Map<String, DataPoint> points, float cx, float cy, float radius) {
        float dot = 5 * density;
        for (DataPoint point : points.values()) {
            PointF p = place(cx, cy, radius, point.getAzimuth(), point.getElevation());
            pointPaint.setColor(point.getColor());
            canvas.drawCircle(p.x, p.y, dot, pointPaint);
            canvas.drawText(point.getId(), p.x + dot * 1.5f, p.y + pointPaint.getTextSize() / 3, pointPaint);
        }
    }
}
