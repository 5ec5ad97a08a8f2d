/*
 * Describes one transcoded version of a lesson video: its service, book and video id, format,
 * definition, size, duration, dimensions, status and encrypt flag, as public Serializable fields.
 * pickTranscode chooses which entry of a list to play.
 */
package com.bravano.vvportal.multimedia.video.model;

import java.io.Serializable;
import java.util.List;

/**
 * One transcoded form of a lesson video.
 */
public class TranscodeInfo implements Serializable {
    public int serviceId;
    public int bookId;
    public String videoId;
    public boolean isAudio;
    public int format;
    public long size;
    public int definition;
    public long duration;
    public int width;
    public int height;
    public int status;
    public int encrypt;

    public TranscodeInfo(int serviceId, int bookId, String videoId, boolean isAudio, int format, long size, int definition,
                         long duration, int width, int height, int status, int encrypt) {
        this.serviceId = serviceId;
        this.bookId = bookId;
        this.videoId = videoId;
        this.isAudio = isAudio;
        this.format = format;
        this.size = size;
        this.definition = definition;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.status = status;
        this.encrypt = encrypt;
    }

    /**
     * The list comes highest definition first, so the first entry is the one to play.
     */
    public static TranscodeInfo pickTranscode(List<TranscodeInfo> transcodes) {
        // Takes the first entry as it is, without checking definition or status, so whoever builds
        // the list must put the preferred entry first. A null or empty list gives null.
        return transcodes == null || transcodes.isEmpty() ? null : transcodes.get(0);
    }
}
