/*
 * Links one transcode, identified by service, book, video id, format and definition, to the local
 * path of its encrypted media file. The constructor stores the values unchanged.
 */
package com.bravano.vvportal.multimedia.video.model;

import java.io.Serializable;

/**
 * Where the encrypted media file of one transcode is kept.
 */
public class VideoEncryptInfo implements Serializable {
    public int serviceId;
    public int bookId;
    public String videoId;
    public int format;
    public int definition;
    public String localSavePath;

    public VideoEncryptInfo(int serviceId, int bookId, String videoId, int format, int definition, String localSavePath) {
        this.serviceId = serviceId;
        this.bookId = bookId;
        this.videoId = videoId;
        this.format = format;
        this.definition = definition;
        this.localSavePath = localSavePath;
    }
}
