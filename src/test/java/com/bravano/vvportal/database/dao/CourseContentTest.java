/*
 * Tests the data-access code for courses in the content database. Lessons are saved, merged,
 * replaced and read back with progress, transcodes and encryption data. Lessons are queued as
 * file_info downloads by course type. The tests also cover transcode and encrypted-media lookups
 * by book, course templates, and TableCleaner removing one book's rows or all rows. Each test
 * takes the shared DatabaseWrapper in @Before and releases it in @After, so every open has a
 * matching close.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;

import com.bravano.vvportal.StubServer;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.course.CourseTemplate;
import com.bravano.vvportal.database.core.db.DatabaseWrapperManager;
import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.entity.CourseDetail;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.multimedia.model.LessonItem;
import com.bravano.vvportal.multimedia.video.model.TranscodeInfo;
import com.bravano.vvportal.multimedia.video.model.VideoEncryptInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseContentTest {

    private DatabaseWrapper db;

    @Before
    public void open() {
        db = DatabaseWrapperManager.getInstance().openDatabase();
    }

    @After
    public void close() {
        DatabaseWrapperManager.getInstance().closeDatabase();
    }

    /** A lesson as the server sends it: -1 and "" for what it leaves out. */
    static LessonItem lesson(int id, int courseId, int type, int no, String name, String fileUrl, int serviceId, String videoId) {
        // Only the id, course, type, number, name, file URL, service id and video id change
        // between calls. The fixed timestamp 1700000000L is what the later checks of createYear
        // and createMonth come from.
        return new LessonItem(id, courseId, type, no, name, fileUrl, "", -1, -1, -1, 0, -1, 0, 0, -1, -1, serviceId, videoId,
                null, null, "", 1700000000L, -1, -1, -1, "", "", 0, 0, -1, "", 0, "node");
    }

    private String rows(String sql) {
        return StubServer.rows(db, sql);
    }

    /**
     * Lesson ids joined by spaces, in list order.
     */
    private static String ids(List<LessonItem> lessons) {
        StringBuilder ids = new StringBuilder();
        for (LessonItem lesson : lessons) {
            ids.append(lesson.lessonId).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void storeAndReadCourseLessons() {
        CourseDetail course = new CourseDetail();
        // Lesson 13 has type 9999, so it is treated as an extra lesson: loadLessons for type 2
        // leaves it out and loadExtraLessons returns it.
        course.lessons = Arrays.asList(lesson(11, 100, 2, 2, "Tom &amp; Jerry&#39;s", "a.mp3", 3, "v11"),
                lesson(12, 100, 2, 1, "Intro", "i.mp3", -1, ""), lesson(13, 100, 9999, 1, "Extra", "e.mp3", -1, ""));
        LessonDao.saveCourseLessons(db, course);
        // The update gives -1 and "" for everything except the id, file URL and size. The stored
        // row keeps its course, type, number, name, service id and video id, and changes only its
        // URL to b.mp3 and its size to 4096. The empty course ahead of it in the list adds no
        // rows.
        LessonItem update = lesson(11, -1, -1, -1, "", "b.mp3", -1, "");
        update.size = 4096;
        CourseDetail other = new CourseDetail();
        LessonDao.saveAllCourseLessons(db, Arrays.asList(other, course(update)));
        // The names are stored with their character references intact. A service id of -1 is
        // stored as 0, and an unset size is stored as 0.
        assertEquals("11,100,2,2,Tom &amp; Jerry&#39;s,b.mp3,4096,3,v11;12,100,2,1,Intro,i.mp3,0,0,;13,100,9999,1,Extra,e.mp3,0,0,;", rows(
                "SELECT lesson_id, lesson_course_id, lesson_course_type, lesson_no, lesson_name, lesson_file_url, lesson_size, lesson_e_video_service_id, lesson_e_video_id FROM lesson_info"));

        // Three transcodes are saved for video v11, but a load returns only two of them, the first
        // with definition 2.
        TranscodeDao.getInstance().saveTranscodes(db, Arrays.asList(new TranscodeInfo(3, 100, "v11", false, 1, 10, 1, 60, 640, 360, 1, 1),
                new TranscodeInfo(3, 100, "v11", false, 1, 20, 2, 60, 1280, 720, 1, 1), new TranscodeInfo(3, 100, "v11", false, 1, 30, 3, 60, 1920, 1080, 1, 0)));
        EncryptMediaDao.getInstance().saveEncryptMedia(db, new VideoEncryptInfo(3, 100, "v11", 1, 2, "/media/v11-2"));
        ContentValues progress = new ContentValues();
        progress.put("course_id", 100);
        progress.put("member_id", 5);
        progress.put("lesson_no", 2);
        progress.put("position", 70);
        // A reading position of 70 for member 5 on lesson number 2 of course 100.
        db.insert("course_read_record", null, progress);

        // With no member 5 logged in, the lesson with number 2 reads back with progress 0.
        assertEquals(0, LessonDao.loadLessons(db, 100, 2, false).get(1).progress);
        VVPApplication.instance.user = new Member(5);
        List<LessonItem> lessons = LessonDao.loadLessons(db, 100, 2, false);
        // The lessons come back ordered by lesson number, so 12 (number 1) comes before 11 (number
        // 2).
        assertEquals("12 11", ids(lessons));
        LessonItem read = lessons.get(1);
        // The character references are decoded only when the lesson is read.
        assertEquals("Tom & Jerry's", read.lessonName);
        assertEquals(70, read.progress);
        assertEquals(2, read.transcodes.size());
        assertEquals(2, read.transcodes.get(0).definition);
        assertEquals("/media/v11-2", read.videoEncryptInfo.localSavePath);
        // The year and month fields are derived from the lesson's fixed timestamp.
        assertEquals(2023, read.createYear);
        assertEquals(10, read.createMonth);
        assertEquals("13", ids(LessonDao.loadExtraLessons(db, 100)));

        // A new regular list with a null extra list replaces lessons 11 and 12 with 14 and keeps
        // extra lesson 13.
        LessonDao.replaceLessons(db, 100, Collections.singletonList(lesson(14, 100, 2, 1, "New", "n.mp3", -1, "")), null);
        assertEquals("13 14", ids(LessonDao.loadExtraLessons(db, 100)) + " " + ids(LessonDao.loadLessons(db, 100, 2, true)));
        // An empty regular list with a new extra list removes every row of the course and leaves
        // only 15.
        LessonDao.replaceLessons(db, 100, new ArrayList<>(), Collections.singletonList(lesson(15, 100, 9999, 1, "Extra 2", "", -1, "")));
        assertEquals("15;", rows("SELECT lesson_id FROM lesson_info"));
    }

    private static CourseDetail course(LessonItem... lessons) {
        CourseDetail course = new CourseDetail();
        course.lessons = Arrays.asList(lessons);
        return course;
    }

    @Test
    public void queueDownloadsPerCourseType() {
        LessonItem audio = lesson(1, 200, 2, 1, "audio", "a1.mp3", -1, "");
        audio.hasSubtitle = 1;
        audio.subtitleUrl = "s1.srt";
        LessonItem video = lesson(2, 200, 3, 2, "video", "v/b.mp4", -1, "");
        video.hasSubtitle = 1;
        video.subtitleUrl = "s2.vtt";
        video.size = 900;
        // Lesson 5 has no file URL and a service id of -1, and lesson 6 has type 4, so neither one
        // produces a file_info row.
        LessonDao.saveLessons(db, Arrays.asList(audio, video, lesson(3, 200, 3, 3, "encrypted video", "", 3, "v3"),
                lesson(4, 200, 2, 4, "encrypted audio", "", 3, "v4"), lesson(5, 200, 2, 5, "no file", "", -1, "v5"),
                lesson(6, 200, 4, 6, "other type", "o.pdf", -1, "")));
        ContentValues stored = new ContentValues();
        stored.put("lesson_course_id", 200);
        stored.put("lesson_course_type", 3);
        stored.put("lesson_no", 7);
        stored.putNull("lesson_file_url");
        stored.put("lesson_e_video_service_id", 3);
        stored.put("lesson_e_video_id", "v7");
        // Inserting directly leaves lesson_file_url as SQL NULL, which the helper cannot produce;
        // the lesson is still queued with its video id, and rows() prints the NULL as "null".
        db.insert("lesson_info", null, stored);
        LessonDao.queueLessonDownloads(db, 200);
        // Trace in rowid order. Audio lesson 1 gives its subtitle (type 20) and then its file
        // (21). Video lesson 2 gives a cover made by turning v/b.mp4 into v/b.jpg (19), its
        // subtitle (25) and its file with size 900 (22). Encrypted video lessons 3 and 7 give type
        // 27, and encrypted audio lesson 4 gives type 26. The page number is the lesson number in
        // each case.
        assertEquals("20,1,0,s1.srt,,0;21,1,0,a1.mp3,,0;19,2,0,v/b.jpg,,0;25,2,0,s2.vtt,,0;22,2,900,v/b.mp4,,0;27,3,0,,v3,3;26,4,0,,v4,3;27,7,0,null,v7,3;",
                rows("SELECT file_type, file_page_no, file_size, file_url, e_video_id, e_video_service_id FROM file_info WHERE file_book_id = 200 ORDER BY rowid"));
    }

    @Test
    public void transcodesAndEncryptedMediaByBook() {
        // A null list is accepted and saves nothing.
        TranscodeDao.getInstance().saveTranscodes(db, null);
        TranscodeDao.getInstance().saveTranscodes(db, Arrays.asList(new TranscodeInfo(3, 7, "v", true, 1, 10, 1, 60, 0, 0, 1, 1),
                new TranscodeInfo(3, 8, "v", false, 1, 10, 1, 60, 0, 0, 1, 1)));
        // A null video id finds nothing, even though book 7 has a row.
        assertTrue(TranscodeDao.getInstance().findEncryptTranscodes(db, 7, 3, null).isEmpty());
        // The true passed for book 7 reads back as isAudio.
        assertTrue(TranscodeDao.getInstance().findEncryptTranscodes(db, 7, 3, "v").get(0).isAudio);
        // Only book 7's rows are deleted, and book 8's transcode is still found afterwards.
        TranscodeDao.getInstance().deleteByBookId(db, 7);
        assertTrue(TranscodeDao.getInstance().findEncryptTranscodes(db, 7, 3, "v").isEmpty());
        assertEquals(1, TranscodeDao.getInstance().findEncryptTranscodes(db, 8, 3, "v").size());

        // A null record is accepted and saves nothing.
        EncryptMediaDao.getInstance().saveEncryptMedia(db, null);
        EncryptMediaDao.getInstance().saveEncryptMedia(db, new VideoEncryptInfo(3, 7, "v", 1, 2, "/m"));
        assertEquals("/m", EncryptMediaDao.getInstance().findEncryptMedia(db, 7, "v", 1, 2).localSavePath);
        EncryptMediaDao.getInstance().deleteByBookId(db, 7);
        // A lookup with no matching row returns null.
        assertEquals(null, EncryptMediaDao.getInstance().findEncryptMedia(db, 7, "v", 1, 2));
    }

    @Test
    public void courseTemplatesReplacedAndShownInOrder() {
        CourseTemplateDao.saveTemplates(db, 9, Arrays.asList(new CourseTemplate(9, 1, "last", 3, 1, 0, "c"),
                new CourseTemplate(9, 2, "hidden", 1, 0, 0, "c"), new CourseTemplate(9, 3, "first", 2, 1, 0, "c")));
        // Saving null leaves the earlier templates in place, while saving an empty list clears
        // them.
        CourseTemplateDao.saveTemplates(db, 9, null);
        List<CourseTemplate> shown = CourseTemplateDao.loadTemplates(db, 9);
        // The hidden template is left out, and the other two come back as first then last, not in
        // their save order.
        assertEquals("first last", shown.get(0).templateName + " " + shown.get(1).templateName);
        assertEquals(2, shown.size());
        CourseTemplateDao.saveTemplates(db, 9, new ArrayList<>());
        assertTrue(CourseTemplateDao.loadTemplates(db, 9).isEmpty());
    }

    /**
     * Each table is paired with its book-id column.
     */
    private static final String KEYS = "download_info:download_book_id file_info:file_book_id book_link:link_book_id"
            + " book_link_setting:link_book_id book_menu:menu_book_id book_page_bgm:bgm_book_id book_info:book_id media_list:media_book_id"
            + " bookmark:bookmark_book_id epub_bookmark:bookmark_book_id epub_read_record:read_record_book_id course_info:course_id"
            + " lesson_info:lesson_course_id course_menu:course_id course_read_record:course_id parser_encrypt_info:parser_book_id"
            + " question:book_id check_status:book_id answer:book_id member_answer:book_id transcode_info:book_id"
            + " encrypt_media_info:book_id epubx_compute_record:compute_record_book_id course_template:course_id";

    @Test
    public void cleanCachedBookData() {
        // Each table gets one row for book 7 and one for book 8, with only the key column set.
        for (String entry : KEYS.split(" ")) {
            for (int book : new int[]{7, 8}) {
                ContentValues values = new ContentValues();
                values.put(entry.split(":")[1], book);
                db.insert(entry.split(":")[0], null, values);
            }
        }
        // Every listed table must then hold only book 8's row.
        TableCleaner.deleteByBookId(db, 7);
        for (String entry : KEYS.split(" ")) {
            assertEquals(entry, "8;", rows("SELECT " + entry.split(":")[1] + " FROM " + entry.split(":")[0]));
        }
        // clearAllTables empties every listed table.
        TableCleaner.clearAllTables(db);
        for (String entry : KEYS.split(" ")) {
            assertEquals(entry, "", rows("SELECT * FROM " + entry.split(":")[0]));
        }
    }
}
