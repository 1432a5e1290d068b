package com.elvarel.media.music.ui.editor;

/**
 * Where the editor's preview is: a preview plays up to two parts of the file, one after the
 * other. offset is the preview time (ms) at which the second part begins, so a player position in
 * the second part plus offset is the position on the preview's timeline.
 */
public class PlaybackState {
    private int offset;
    private boolean continuous;
    private boolean previewPlaying;
    private boolean secondPart;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public boolean isPreviewPlaying() {
        return previewPlaying;
    }

    public void setPreviewPlaying(boolean previewPlaying) {
        this.previewPlaying = previewPlaying;
    }

    public boolean isSecondPart() {
        return secondPart;
    }

    public void setSecondPart(boolean secondPart) {
        this.secondPart = secondPart;
    }

    /**
     * The playback type of a preview position: 0 before the second part begins while the second
     * part is playing (the first part must be started again), 2 in the second part while the
     * first is playing (the second must be started), 1 within the part that is playing.
     */
    public int getPart(int progressMs) {
        boolean inSecond = progressMs >= offset;
        if (inSecond == secondPart) {
            return 1;
        }
        return inSecond ? 2 : 0;
    }
}
