/*
 * Persists course lessons in lesson_info and turns stored rows back into LessonItem objects. Rows
 * of type 9999 are extra lessons kept apart from normal ones: replaceLessons and the delete
 * helpers treat the two groups separately, and loadExtraLessons reads only them. Reading joins
 * each row with reading progress from BookDao and with encrypted transcode and media rows from
 * TranscodeDao and EncryptMediaDao. queueLessonDownloads turns stored rows into download tasks
 * through BookDao. Every write goes through fillLessonValues, which leaves out unset fields so
 * that updates keep the stored values.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.entity.CourseDetail;
import com.bravano.vvportal.multimedia.model.LessonItem;
import com.bravano.vvportal.multimedia.video.model.TranscodeInfo;
import com.bravano.vvportal.multimedia.video.model.VideoEncryptInfo;
import com.bravano.vvportal.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LessonDao {

    /**
     * Loads every lesson row of the course and fills in progress, transcodes and creation dates.
     * LessonItem.prepareLessons then arranges the list for courseType and forCache. Here forCache
     * reaches only prepareLessons, since readLessons is always called with false.
     */
    public static List<LessonItem> loadLessons(DatabaseWrapper databaseWrapper, int courseId, int courseType,
                                               boolean forCache) {
        // One Calendar is reused by readLessons to split every creation time into year and month.
        Calendar calendar = Calendar.getInstance();

        SparseArray<Integer> lessonProgress;

        // Without a logged-in user the map is empty, so every lesson reads with progress 0.
        if (VVPApplication.instance.user != null) {
            lessonProgress = BookDao.getInstance().getLessonProgress(databaseWrapper, courseId, VVPApplication.instance.user.id);
        } else {
            lessonProgress = new SparseArray<>();
        }

        ArrayList<LessonItem> lessonItems = new ArrayList<>();

        Cursor c = databaseWrapper.query("lesson_info", null, "lesson_course_id =?",
                new String[]{String.valueOf(courseId)}, null, null, null);

        if (c != null) {
            readLessons(databaseWrapper, c, lessonItems, courseId, false, calendar, lessonProgress);
        }
        databaseWrapper.closeCursor(c);

        LessonItem.prepareLessons(lessonItems, courseType, forCache);

        return lessonItems;
    }

    /**
     * A value of -1 for numbers, or null or empty text, means not set and leaves the column out.
     * An update then keeps the stored value, and an insert takes the column's default. Download
     * progress is always reset to 0, and trial number and node name are written unconditionally.
     */
    private static void fillLessonValues(ContentValues values, LessonItem lessonItem) {
        // Clearing drops keys left from the previous lesson, which matters because unset fields
        // here add no key of their own.
        values.clear();

        if (lessonItem.lessonId != -1) {
            values.put("lesson_id", lessonItem.lessonId);
        }

        if (lessonItem.courseId != -1) {
            values.put("lesson_course_id", lessonItem.courseId);
        }

        if (lessonItem.courseType != -1) {
            values.put("lesson_course_type", lessonItem.courseType);
        }

        if (lessonItem.createTime != -1) {
            values.put("lesson_create_time", lessonItem.createTime);
        }

        if (lessonItem.webId != -1) {
            values.put("lesson_web_id", lessonItem.webId);
        }

        if (lessonItem.webServiceId != -1) {
            values.put("lesson_web_service_id", lessonItem.webServiceId);
        }

        if (lessonItem.webServiceType != -1) {
            values.put("lesson_web_service_type", lessonItem.webServiceType);
        }

        if (!TextUtils.isEmpty(lessonItem.webServiceTitle)) {
            values.put("lesson_web_service_title", lessonItem.webServiceTitle);
        }

        if (!TextUtils.isEmpty(lessonItem.webServiceUrl)) {
            values.put("lesson_web_service_url", lessonItem.webServiceUrl);
        }

        if (!TextUtils.isEmpty(lessonItem.lessonName)) {
            values.put("lesson_name", lessonItem.lessonName);
        }

        if (!TextUtils.isEmpty(lessonItem.fileUrl)) {
            values.put("lesson_file_url", lessonItem.fileUrl);
        }

        if (!TextUtils.isEmpty(lessonItem.videoImageUrl)) {
            values.put("lesson_video_image_url", lessonItem.videoImageUrl);
        }

        if (!TextUtils.isEmpty(lessonItem.subtitleUrl)) {
            values.put("lesson_subtitle_url", lessonItem.subtitleUrl);
        }

        if (!TextUtils.isEmpty(lessonItem.eVideoId)) {
            values.put("lesson_e_video_id", lessonItem.eVideoId);
        }

        if (lessonItem.lessonNo != -1) {
            values.put("lesson_no", lessonItem.lessonNo);
        }

        if (lessonItem.eVideoServiceId != -1) {
            values.put("lesson_e_video_service_id", lessonItem.eVideoServiceId);
        }

        if (lessonItem.hasSubtitle != -1) {
            values.put("lesson_has_subtitle", lessonItem.hasSubtitle);
        }

        if (lessonItem.duration != -1) {
            values.put("lesson_duration", lessonItem.duration);
        }

        if (lessonItem.size != -1) {
            values.put("lesson_size", lessonItem.size);
        }

        // Unconditional, so every save or upsert sets the stored download progress back to 0.
        values.put("lesson_file_download_progress", 0);

        if (lessonItem.fileStatus != -1) {
            values.put("lesson_file_status", lessonItem.fileStatus);
        }

        if (lessonItem.width != -1) {
            values.put("lesson_width", lessonItem.width);
        }

        if (lessonItem.height != -1) {
            values.put("lesson_height", lessonItem.height);
        }

        if (lessonItem.subBookId != -1) {
            values.put("lesson_sub_book_id", lessonItem.subBookId);
        }

        if (!TextUtils.isEmpty(lessonItem.subBookIdentifier)) {
            values.put("lesson_sub_book_identifier", lessonItem.subBookIdentifier);
        }

        values.put("lesson_trial_lesson_no", lessonItem.trialLessonNo);
        values.put("lesson_node_name", lessonItem.nodeName);
    }

    /**
     * Reads every lesson row of the course and queues its cover, subtitle and media file
     * downloads. One ContentValues is shared by all queue calls.
     */
    public static void queueLessonDownloads(DatabaseWrapper databaseWrapper, int courseId) {
        Cursor cursor = databaseWrapper.query("lesson_info", new String[]{
                        "lesson_no", "lesson_size", "lesson_file_url",
                        "lesson_subtitle_url", "lesson_has_subtitle", "lesson_course_type",
                        "lesson_e_video_service_id", "lesson_e_video_id"},
                "lesson_course_id =?", new String[]{String.valueOf(courseId)}, null, null, null);

        if (cursor != null) {
            ContentValues queueResValues = new ContentValues();

            while (cursor.moveToNext()) {
                int lessonNumber = cursor.getInt(cursor.getColumnIndex("lesson_no"));
                int hasSubtitle = cursor.getInt(cursor.getColumnIndex("lesson_has_subtitle"));
                int courseType = cursor.getInt(cursor.getColumnIndex("lesson_course_type"));
                int serviceId = cursor.getInt(cursor.getColumnIndex("lesson_e_video_service_id"));
                String videoId = cursor.getString(cursor.getColumnIndex("lesson_e_video_id"));
                long lessonSize = cursor.getLong(cursor.getColumnIndex("lesson_size"));
                String lessonFileUrl = cursor.getString(cursor.getColumnIndex("lesson_file_url"));
                String subtitleUrl = cursor.getString(cursor.getColumnIndex("lesson_subtitle_url"));

                queueLessonFiles(databaseWrapper, courseId, queueResValues, lessonNumber, hasSubtitle, courseType, lessonSize, lessonFileUrl, subtitleUrl, serviceId, videoId);
            }
            databaseWrapper.closeCursor(cursor);
        }

    }

    /**
     * Forwards to BookDao.queueDownload with resId given twice and two other numeric slots fixed
     * at 0. resSubType is the per-file code chosen in queueLessonFiles.
     */
    private static void queueDownloadTask(DatabaseWrapper databaseWrapper, ContentValues queueResValues, int courseId, int resSubType, int resId, long resSize, String resUrl, String eVideoId, int eVideoServiceId) {
        BookDao.getInstance().queueDownload(databaseWrapper, queueResValues, courseId, resSubType, resId, 0, resSize, resUrl, 0, resId, eVideoId, eVideoServiceId);
    }

    /**
     * Course type 2 queues a subtitle and then the file; type 3 queues a cover, a subtitle and
     * then the file; other types queue nothing. Example: an unencrypted type-3 lesson with URL
     * "a/b.mp4" and a subtitle queues 19 for "a/b.jpg", 25 for the subtitle and 22 for the file.
     */
    private static void queueLessonFiles(DatabaseWrapper databaseWrapper, int courseId, ContentValues queueResValues, int lessonNumber, int hasSubtitle, int courseType, long lessonSize, String lessonFileUrl, String subtitleUrl, int serviceId, String videoId) {
        // A lesson with no file URL is skipped unless it is encrypted, in which case its video id
        // and service id still go to the queue.
        if (TextUtils.isEmpty(lessonFileUrl) && !LessonItem.isEncrypted(serviceId)) return;

        String coverUrl = "";

        //如果是音频课程,下载字幕文件 , 不下载封面
        if (courseType == 2) {
            if (hasSubtitle == 1 && !TextUtils.isEmpty(subtitleUrl)) {
                queueDownloadTask(databaseWrapper, queueResValues, courseId, 20, lessonNumber, 0, subtitleUrl, "", 0);
            }
        }
        //如果是视频课程,获取封面文件url
        else if (courseType == 3) {
            // The cover path swaps the extension, so "a/b.mp4" becomes "a/b.jpg".
            int lastIndexDot = lessonFileUrl == null ? -1 : lessonFileUrl.lastIndexOf(".");
            // A null URL, a dot at index 0 or no dot at all yields no cover.
            if (lastIndexDot > 0) {
                coverUrl = lessonFileUrl.substring(0, lastIndexDot) + ".jpg";
            }

            if (!TextUtils.isEmpty(coverUrl)) {
                queueDownloadTask(databaseWrapper, queueResValues, courseId, 19, lessonNumber, 0, coverUrl, "", 0);
            }

            if (hasSubtitle == 1 && !TextUtils.isEmpty(subtitleUrl)) {
                queueDownloadTask(databaseWrapper, queueResValues, courseId, 25, lessonNumber, 0, subtitleUrl, "", 0);
            }
        }

        // download type of the lesson file itself, separate for encrypted media
        int resType = -1;
        boolean isEncrypt = LessonItem.isEncrypted(serviceId);
        if (courseType == 2) {
            resType = isEncrypt ? 26 : 21;
        } else if (courseType == 3) {
            resType = isEncrypt ? 27 : 22;
        }

        if (resType != -1) {
            // Plain files carry no video id and service 0, so only encrypted downloads are tied to
            // an encrypted video.
            videoId = isEncrypt ? videoId : "";
            serviceId = isEncrypt ? serviceId : 0;
            queueDownloadTask(databaseWrapper, queueResValues, courseId, resType, lessonNumber, lessonSize, lessonFileUrl, videoId, serviceId);
        }
    }

    /**
     * Runs in one transaction. The course's normal lessons (type other than 9999) are deleted and
     * re-inserted from normalLessons, which must not be null. Extra lessons are replaced only when
     * extraLessons is non-null: null keeps the stored extras, and an empty list deletes them.
     */
    public static void replaceLessons(DatabaseWrapper databaseWrapper, int courseId, List<LessonItem> normalLessons, List<LessonItem> extraLessons) {
        databaseWrapper.beginTransaction();

        // Deleting before inserting keeps re-saved lessons from doubling up, since saveLessons
        // only inserts.
        deleteNonExtraLessons(databaseWrapper, courseId);

        if (!normalLessons.isEmpty()) {
            saveLessons(databaseWrapper, normalLessons);
        }

        if (extraLessons != null) {
            deleteExtraLessons(databaseWrapper, courseId);

            saveLessons(databaseWrapper, extraLessons);
        }

        databaseWrapper.setTransactionSuccessful();
        databaseWrapper.endTransaction();
    }

    /**
     * When forCache is true, calendar and lessonProgress may be null because neither is touched;
     * progress, transcodes and creation dates then stay at their defaults.
     */
    private static void readLessons(DatabaseWrapper databaseWrapper, Cursor c, ArrayList<LessonItem> lessonItems,
                                    int courseId, boolean forCache, Calendar calendar, SparseArray<Integer> lessonProgress) {

        while (c.moveToNext()) {
            int lessonId = c.getInt(c.getColumnIndex("lesson_id"));

            int lessonType = c.getInt(c.getColumnIndex("lesson_course_type"));

            int lessonNumber = c.getInt(c.getColumnIndex("lesson_no"));

            String lessonName = c.getString(c.getColumnIndex("lesson_name"));
            
            // Names flagged by StringUtil.shouldConvert pass through StringUtil.convert before the
            // item is built. The stored text stays as it was.
            if (StringUtil.shouldConvert(lessonName)) {
                lessonName = StringUtil.convert(lessonName);
            }

            String lessonFileUrl = c.getString(c.getColumnIndex("lesson_file_url"));

            String subtitleUrl = c.getString(c.getColumnIndex("lesson_subtitle_url"));

            int hasSubtitle = c.getInt(c.getColumnIndex("lesson_has_subtitle"));

            int duration = c.getInt(c.getColumnIndex("lesson_duration"));

            long lessonSize = c.getLong(c.getColumnIndex("lesson_size"));

            int lessonFileDownloadProgress = c.getInt(c.getColumnIndex("lesson_file_download_progress"));

            int lessonFileDownloadStatus = c.getInt(c.getColumnIndex("lesson_file_status"));

            int imageWidth = c.getInt(c.getColumnIndex("lesson_width"));

            int imageHeight = c.getInt(c.getColumnIndex("lesson_height"));

            int videoServiceId = c.getInt(c.getColumnIndex("lesson_e_video_service_id"));
            String videoId = c.getString(c.getColumnIndex("lesson_e_video_id"));

            String videoImageUrl = c.getString(c.getColumnIndex("lesson_video_image_url"));

            long createTime = c.getLong(c.getColumnIndex("lesson_create_time"));
            int webId = c.getInt(c.getColumnIndex("lesson_web_id"));
            int webServiceId = c.getInt(c.getColumnIndex("lesson_web_service_id"));
            int webServiceType = c.getInt(c.getColumnIndex("lesson_web_service_type"));
            String webServiceTitle = c.getString(c.getColumnIndex("lesson_web_service_title"));
            String webServiceUrl = c.getString(c.getColumnIndex("lesson_web_service_url"));
            String subBookIdentifier = c.getString(c.getColumnIndex("lesson_sub_book_identifier"));
            int trialNo = c.getInt(c.getColumnIndex("lesson_trial_lesson_no"));
            int subBookId = c.getInt(c.getColumnIndex("lesson_sub_book_id"));
            String nodeName = c.getString(c.getColumnIndex("lesson_node_name"));

            // Progress is keyed by lesson number, not lesson id, and lessons missing from the map
            // read as 0.
            int progress = 0;

            if (!forCache) {
                Integer readProgress = lessonProgress.get(lessonNumber);
                if (readProgress != null) {
                    progress = readProgress;
                }
            }

            ArrayList<TranscodeInfo> transcodes = null;
            VideoEncryptInfo videoEncryptInfo = null;
            int createYear = 0;
            int createMonth = 0;

            if (!forCache) {
                // The course id is passed as the book id, so transcode rows must be stored under
                // the course's id to be found.
                transcodes = TranscodeDao.getInstance().findEncryptTranscodes(databaseWrapper, courseId, videoServiceId, videoId);
                // Local encrypted media is looked up only for the transcode that pickTranscode
                // chooses. Without one, videoEncryptInfo stays null.
                TranscodeInfo transcodeInfo = TranscodeInfo.pickTranscode(transcodes);
                if (transcodeInfo != null) {
                    videoEncryptInfo = EncryptMediaDao.getInstance().findEncryptMedia(databaseWrapper, courseId, videoId, transcodeInfo.format, transcodeInfo.definition);
                }
                // createTime is in seconds, and multiplying by 1000 gives milliseconds; for
                // example, 86400 becomes 86,400,000 ms, one day after the epoch. Calendar.MONTH
                // counts from 0, so January is stored as 0.
                calendar.setTime(new Date(createTime * 1000));
                createYear = calendar.get(Calendar.YEAR);
                createMonth = calendar.get(Calendar.MONTH);
            }

            LessonItem lesson = new LessonItem(lessonId, courseId, lessonType, lessonNumber, lessonName, lessonFileUrl, subtitleUrl,
                    hasSubtitle, duration, lessonSize, lessonFileDownloadProgress, lessonFileDownloadStatus, progress, 0,
                    imageWidth, imageHeight, videoServiceId, videoId, transcodes, videoEncryptInfo, videoImageUrl,
                    createTime, webId, webServiceId, webServiceType, webServiceTitle, webServiceUrl,
                    createYear, createMonth, subBookId, subBookIdentifier, trialNo, nodeName
            );

            lessonItems.add(lesson);
        }
    }

    /**
     * Gathers the lessons of all courses, skipping null or empty lists, and upserts them in one
     * pass so the id lookup in upsertLessons runs once. courseList must not be null.
     */
    public static void saveAllCourseLessons(DatabaseWrapper databaseWrapper, List<CourseDetail> courseList) {
        List<LessonItem> saveLessonList = new ArrayList<>();

        for (CourseDetail course : courseList) {
            if (course.lessons != null && !course.lessons.isEmpty()) {
                saveLessonList.addAll(course.lessons);
            }
        }

        upsertLessons(databaseWrapper, saveLessonList);
    }

    /**
     * A null or empty lesson list writes nothing, but courseDetail itself must not be null.
     */
    public static void saveCourseLessons(DatabaseWrapper databaseWrapper, CourseDetail courseDetail) {
        upsertLessons(databaseWrapper, courseDetail.lessons);
    }

    /**
     * Returns only the course's type-9999 rows, read with forCache true. No progress, transcodes
     * or dates are filled, and prepareLessons is not applied.
     */
    public static List<LessonItem> loadExtraLessons(DatabaseWrapper databaseWrapper, int courseId) {
        ArrayList<LessonItem> lessonItems = new ArrayList<>();

        Cursor c = databaseWrapper.query("lesson_info", null,
                "lesson_course_id =? AND lesson_course_type =?",
                new String[]{String.valueOf(courseId), String.valueOf(9999)},
                null, null, null);
        if (c != null) {
            readLessons(databaseWrapper, c, lessonItems, courseId, true, null, null);
        }
        databaseWrapper.closeCursor(c);

        return lessonItems;
    }

    /**
     * Inserts only and opens no transaction of its own. Inside replaceLessons it joins the
     * caller's transaction.
     */
    public static void saveLessons(DatabaseWrapper databaseWrapper, List<LessonItem> lessonItems) {
        if (lessonItems == null || lessonItems.isEmpty()) return;

        ContentValues lessonValues = new ContentValues();
        int lessonSize = lessonItems.size();

        for (int i = 0; i < lessonSize; i++) {
            LessonItem lessonItem = lessonItems.get(i);

            fillLessonValues(lessonValues, lessonItem);

            databaseWrapper.insert("lesson_info", "lesson_id", lessonValues);
        }
    }

    private static void deleteExtraLessons(DatabaseWrapper databaseWrapper, int courseId) {
        databaseWrapper.delete("lesson_info", "lesson_course_id =? AND lesson_course_type =?",
                new String[]{String.valueOf(courseId), String.valueOf(9999)});
    }

    /**
     * Updates rows whose lesson_id already exists anywhere in lesson_info and inserts the rest.
     * Ids are fetched once up front, and contains compares the boxed lessonId by value in one
     * linear scan per lesson. An update rewrites only the columns fillLessonValues set, plus
     * download progress reset to 0.
     */
    private static void upsertLessons(DatabaseWrapper databaseWrapper, List<LessonItem> lessons) {
        if (lessons == null || lessons.isEmpty()) return;

        ArrayList<Integer> lessonIdList = BookDao.queryIds(databaseWrapper, "lesson_info", "lesson_id");

        ContentValues lessonValues = new ContentValues();

        for (LessonItem lesson : lessons) {
            fillLessonValues(lessonValues, lesson);

            if (lessonIdList.contains(lesson.lessonId)) {
                databaseWrapper.update("lesson_info", lessonValues,
                        "lesson_id =?", new String[]{String.valueOf(lesson.lessonId)});
            } else {
                databaseWrapper.insert("lesson_info", "lesson_id", lessonValues);
            }
        }
    }

    /**
     * Complement of deleteExtraLessons: removes every row of the course whose type is not 9999.
     */
    private static void deleteNonExtraLessons(DatabaseWrapper databaseWrapper, int courseId) {
        databaseWrapper.delete("lesson_info", "lesson_course_id =? AND lesson_course_type <>?",
                new String[]{String.valueOf(courseId), String.valueOf(9999)});
    }

}
