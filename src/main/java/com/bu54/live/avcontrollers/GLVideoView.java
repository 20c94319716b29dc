package com.bu54.live.avcontrollers;

/**
 * One video slot of the AV layer. It keeps what is shown in it (who, which source, mirror,
 * rotation, big or small) and draws nothing.
 */
public class GLVideoView {
    private final int index;
    private String identifier;
    private int videoSrcType;
    private boolean mirror;
    private int rotation;
    // Angle of the received picture; -1 while no frame has arrived (none does in this layer).
    private int imageAngle = -1;
    private boolean big;

    public GLVideoView(int index) {
        this.index = index;
        this.big = index == 0;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return videoSrcType;
    }

    /** Shows the given user's video in this slot. */
    public void setRender(String identifier, int videoSrcType) {
        this.identifier = identifier;
        this.videoSrcType = videoSrcType;
    }

    /** Empties the slot. */
    public void clearRender() {
        identifier = null;
        videoSrcType = 0;
        mirror = false;
        imageAngle = -1;
    }

    public boolean isIdle() {
        return identifier == null;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getImageAngle() {
        return imageAngle;
    }

    public void setBig(boolean big) {
        this.big = big;
    }
}
