/*
 * Carries one lesson's metadata, media sources, download and playback state, and optional
 * web-service link as public Serializable fields, all filled at once by the constructor. Its
 * TranscodeInfo list and VideoEncryptInfo are Serializable too, so the whole object graph can be
 * serialized together. prepareLessons filters and sorts a list in place. It uses isEncrypted to
 * decide whether a lesson without a file URL still has something to fetch.
 */
package com.bravano.vvportal.multimedia.model;

import android.text.TextUtils;

import com.bravano.vvportal.multimedia.video.model.TranscodeInfo;
import com.bravano.vvportal.multimedia.video.model.VideoEncryptInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One lesson of a course, as lesson_info stores it.
 */
public class LessonItem implements Serializable {
    public int lessonId;
    public int courseId;
    public int courseType;
    public int lessonNo;
    public String lessonName;
    public String fileUrl;
    public String subtitleUrl;
    public int hasSubtitle;
    public int duration;
    public long size;
    public int downloadProgress;
    public int fileStatus;
    public int progress;
    public int playState;
    public int width;
    public int height;
    /**
     * A positive value marks the lesson as encrypted, per isEncrypted; zero or a negative value
     * means no encryption service.
     */
    public int eVideoServiceId;
    public String eVideoId;
    /**
     * Declared as ArrayList, which is Serializable, unlike the List interface.
     */
    public ArrayList<TranscodeInfo> transcodes;
    public VideoEncryptInfo videoEncryptInfo;
    public String videoImageUrl;
    public long createTime;
    public int webId;
    public int webServiceId;
    public int webServiceType;
    public String webServiceTitle;
    public String webServiceUrl;
    public int createYear;
    public int createMonth;
    public int subBookId;
    public String subBookIdentifier;
    public int trialLessonNo;
    public String nodeName;

    /**
     * Each argument is stored as given. The transcodes list and videoEncryptInfo are not copied,
     * so the caller and this lesson share them.
     */
    public LessonItem(int lessonId, int courseId, int courseType, int lessonNo, String lessonName, String fileUrl, String subtitleUrl,
                      int hasSubtitle, int duration, long size, int downloadProgress, int fileStatus, int progress, int playState,
                      int width, int height, int eVideoServiceId, String eVideoId, ArrayList<TranscodeInfo> transcodes, VideoEncryptInfo videoEncryptInfo, String videoImageUrl,
                      long createTime, int webId, int webServiceId, int webServiceType, String webServiceTitle, String webServiceUrl,
                      int createYear, int createMonth, int subBookId, String subBookIdentifier, int trialLessonNo, String nodeName) {
        this.lessonId = lessonId;
        this.courseId = courseId;
        this.courseType = courseType;
        this.lessonNo = lessonNo;
        this.lessonName = lessonName;
        this.fileUrl = fileUrl;
        this.subtitleUrl = subtitleUrl;
        this.hasSubtitle = hasSubtitle;
        this.duration = duration;
        this.size = size;
        this.downloadProgress = downloadProgress;
        this.fileStatus = fileStatus;
        this.progress = progress;
        this.playState = playState;
        this.width = width;
        this.height = height;
        this.eVideoServiceId = eVideoServiceId;
        this.eVideoId = eVideoId;
        this.transcodes = transcodes;
        this.videoEncryptInfo = videoEncryptInfo;
        this.videoImageUrl = videoImageUrl;
        this.createTime = createTime;
        this.webId = webId;
        this.webServiceId = webServiceId;
        this.webServiceType = webServiceType;
        this.webServiceTitle = webServiceTitle;
        this.webServiceUrl = webServiceUrl;
        this.createYear = createYear;
        this.createMonth = createMonth;
        this.subBookId = subBookId;
        this.subBookIdentifier = subBookIdentifier;
        this.trialLessonNo = trialLessonNo;
        this.nodeName = nodeName;
    }

    /**
     * A lesson is encrypted when it names the service that encrypted it.
     */
    public static boolean isEncrypted(int eVideoServiceId) {
        return eVideoServiceId > 0;
    }

    /**
     * Keeps the lessons of courseType, ordered by lesson number; for the cache it also drops the
     * lessons that have nothing to download.
     */
    public static void prepareLessons(List<LessonItem> lessons, int courseType, boolean forCache) {
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // throws ConcurrentModificationException. The list must therefore be modifiable.
        Iterator<LessonItem> iterator = lessons.iterator();
        while (iterator.hasNext()) {
            LessonItem lesson = iterator.next();
            // Example with courseType 2 and forCache true: a type-2 lesson with an empty fileUrl
            // and eVideoServiceId 0 is removed. The same lesson with eVideoServiceId 5 is kept,
            // and any lesson of type 1 is always removed.
            if (lesson.courseType != courseType
                    || (forCache && TextUtils.isEmpty(lesson.fileUrl) && !isEncrypted(lesson.eVideoServiceId))) {
                iterator.remove();
            }
        }
        // Collections.sort is stable, so lessons with the same lessonNo keep their input order.
        // Integer.compare avoids the overflow that subtracting two lesson numbers could cause. An
        // empty list passes through unchanged.
        Collections.sort(lessons, (a, b) -> Integer.compare(a.lessonNo, b.lessonNo));
    }
}
