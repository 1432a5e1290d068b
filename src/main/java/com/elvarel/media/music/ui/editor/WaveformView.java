/*
 * Paints one vertical line per pixel column, with its height taken from the frame under that
 * column. Touches go to a listener, and the view never moves the selection itself. start, end,
 * offset and playback are all pixels at the current zoom level, with offset the pixel at the left
 * edge. The owner sets them through setParameters and setPlayback, but zoom rescales them itself,
 * so values read back after a zoom are in the new scale.
 */
package com.elvarel.media.music.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a SoundFile's frame gains as vertical lines, the selection between the start and end
 * pixels brighter, and the playback position. Positions are pixels at the current zoom level,
 * which sets how many pixels one frame takes; the conversions to seconds, milliseconds and frames
 * follow from it. Touches and flings go to the WaveformListener.
 */
public class WaveformView extends View {
    // pixels per frame at each zoom level, most zoomed out first
    private static final double[] ZOOM_LEVELS = {0.125, 0.25, 0.5, 1, 2, 4};
    /**
     * Index into ZOOM_LEVELS: level 3 is one pixel per frame.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 3;

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Sees every touch first; only its fling callback is overridden.
     */
    private final GestureDetector gestureDetector;
    private SoundFile soundFile;
    private WaveformListener listener;
    private int zoomLevel = DEFAULT_ZOOM_LEVEL;
    private int start;
    private int end;
    private int offset;
    /**
     * -1 means no playback position; zoom leaves a negative value unscaled.
     */
    private int playback = -1;
    private boolean initialized;

    public interface WaveformListener {
        void onWaveformTouchStart(float x);

        void onWaveformTouchMove(float x);

        void onWaveformTouchEnd();

        void onWaveformFling(float velocity);

        void onWaveformDraw();
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        selectedPaint.setColor(Color.rgb(0x4f, 0xc3, 0xf7));
        unselectedPaint.setColor(Color.rgb(0x60, 0x7d, 0x8b));
        playbackPaint.setColor(Color.WHITE);
        borderPaint.setColor(Color.rgb(0xff, 0xb3, 0x00));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    listener.onWaveformFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        // Resets the zoom to one pixel per frame; start, end and offset are left as they were.
        zoomLevel = DEFAULT_ZOOM_LEVEL;
        initialized = soundFile != null;
        invalidate();
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDensity(float density) {
        borderPaint.setStrokeWidth(2 * density);
        playbackPaint.setStrokeWidth(density);
    }

    public void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    public void setPlayback(int pos) {
        playback = pos;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    public int maxPos() {
        // Width of the whole waveform in pixels: 1000 frames at level 1 (0.25) give 250.
        return soundFile == null ? 0 : (int) (soundFile.getNumFrames() * ZOOM_LEVELS[zoomLevel]);
    }

    public boolean canZoomIn() {
        return initialized && zoomLevel < ZOOM_LEVELS.length - 1;
    }

    public boolean canZoomOut() {
        return initialized && zoomLevel > 0;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            zoom(zoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoom(zoomLevel - 1);
        }
    }

    // Rescales every position and keeps the pixel at the middle of the view in the middle, as far
    // as the view stays within the waveform.
    private void zoom(int level) {
        double factor = ZOOM_LEVELS[level] / ZOOM_LEVELS[zoomLevel];
        zoomLevel = level;
        int middle = getMeasuredWidth() / 2;
        // Truncation means a zoom out and back in can shift a position: 3 becomes 1, then 2.
        start = (int) (start * factor);
        end = (int) (end * factor);
        // maxPos already uses the new level. Example: width 400, offset 100 and factor 2 move the
        // middle pixel 300 to 600, so offset becomes 400, then is clamped to maxPos - 400; a
        // waveform narrower than the view gives 0.
        offset = Math.max(0, Math.min(maxPos() - getMeasuredWidth(), (int) ((offset + middle) * factor) - middle));
        if (playback >= 0) {
            playback = (int) (playback * factor);
        }
        invalidate();
    }

    /**
     * Needs a sound file set; WAV at 44100 Hz in 1024-sample frames gives about 43.07 frames a
     * second.
     */
    private double framesPerSecond() {
        return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    public int secondsToFrames(double seconds) {
        // Rounded to the nearest frame: 10 s gives 430.7, so 431.
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    public int secondsToPixels(double seconds) {
        // 10 s at level 5 (4 px per frame) gives 1722.6, rounded to 1723 pixels.
        return (int) (seconds * framesPerSecond() * ZOOM_LEVELS[zoomLevel] + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / (framesPerSecond() * ZOOM_LEVELS[zoomLevel]);
    }

    public int millisecsToPixels(int msecs) {
        return secondsToPixels(msecs / 1000.0);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector consumes an event, as with the ACTION_UP ending a fling,
        // onWaveformTouchEnd is not sent; true is returned even without a listener so the gesture
        // keeps arriving.
        if (gestureDetector.onTouchEvent(event) || listener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile != null) {
            int[] gains = soundFile.getFrameGains();
            int middle = getMeasuredHeight() / 2;
            // Stops at the end of the waveform when it is narrower than the view.
            int width = Math.min(getMeasuredWidth(), maxPos() - offset);
            for (int x = 0; x < width; x++) {
                int pixel = x + offset;
                // The frame under the column: pixel 10 is frame 80 at 0.125 px per frame, and
                // frame 2 at 4 px.
                int frame = Math.min(gains.length - 1, (int) (pixel / ZOOM_LEVELS[zoomLevel]));
                // Scaled so that gain 255 reaches the middle; at least 1 px, so silence still
                // draws a line.
                float half = Math.max(1, gains[frame] * middle / 255f);
                // The selection is half-open, so the pixel at end itself is drawn unselected.
                canvas.drawLine(x, middle - half, x, middle + half, pixel >= start && pixel < end ? selectedPaint : unselectedPaint);
                if (pixel == playback) {
                    canvas.drawLine(x, 0, x, getMeasuredHeight(), playbackPaint);
                }
            }
            // Drawn after the waveform so the borders lie on top; they fall outside the view when
            // scrolled away.
            canvas.drawLine(start - offset, 0, start - offset, getMeasuredHeight(), borderPaint);
            canvas.drawLine(end - offset, 0, end - offset, getMeasuredHeight(), borderPaint);
        }
        if (listener != null) {
            // Called after every draw, with or without a sound file.
            listener.onWaveformDraw();
        }
    }
}
