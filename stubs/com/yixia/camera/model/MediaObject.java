// Stand-in for the Yixia camera SDK's MediaObject (a device; plain stand-in, records nothing): one recording session,
// kept as its parts (each with its start and stop time) and its output paths under the output directory.
package com.yixia.camera.model;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;

public class MediaObject implements Serializable {

    private final String key;
    private final String outputDirectory;
    private final LinkedList<MediaPart> mediaParts = new LinkedList<MediaPart>();

    public MediaObject(String key, String outputDirectory) {
        this.key = key;
        this.outputDirectory = outputDirectory;
    }

    /**
     * Total milliseconds of all parts, the one being recorded included.
     */
    public int getDuration() {
        int duration = 0;
        for (MediaPart part : mediaParts) {
            duration += part.getDuration();
        }
        return duration;
    }

    public LinkedList<MediaPart> getMedaParts() {
        return mediaParts;
    }

    /**
     * The last part, or null when there is none.
     */
    public MediaPart getCurrentPart() {
        return mediaParts.isEmpty() ? null : mediaParts.getLast();
    }

    /**
     * Starts a new part now; the recorder stops it.
     */
    public MediaPart buildMediaPart() {
        MediaPart part = new MediaPart(outputDirectory + File.separator + key + "_" + mediaParts.size() + ".mp4");
        mediaParts.add(part);
        return part;
    }

    public void removePart(MediaPart part, boolean deleteFile) {
        mediaParts.remove(part);
        if (deleteFile) {
            new File(part.mediaPath).delete();
        }
    }

    /**
     * Drops every part and deletes whatever files the session left in its output directory.
     */
    public void delete() {
        mediaParts.clear();
        File directory = new File(outputDirectory);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        directory.delete();
    }

    public String getOutputVideoPath() {
        return outputDirectory + ".mp4";
    }

    public String getOutputTempVideoPath() {
        return outputDirectory + File.separator + key + "_temp.mp4";
    }

    public static class MediaPart implements Serializable {

        /** Set while the part is being removed. */
        public boolean remove;

        private final String mediaPath;
        private final long startTime;
        private long endTime;
        private boolean recording;

        MediaPart(String mediaPath) {
            this.mediaPath = mediaPath;
            this.startTime = System.currentTimeMillis();
            this.recording = true;
        }

        public void stop() {
            if (recording) {
                endTime = System.currentTimeMillis();
                recording = false;
            }
        }

        /**
         * Milliseconds recorded: up to now while recording, up to the stop after.
         */
        public int getDuration() {
            return (int) ((recording ? System.currentTimeMillis() : endTime) - startTime);
        }
    }
}
