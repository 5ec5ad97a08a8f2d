/*
 * Shares one writable connection to the content database by reference counting. The first
 * openDatabase call creates the helper and connection, later calls get the same wrapper, and
 * closeDatabase releases both when the count falls back to zero. Both methods lock the manager, so
 * the count and the connection always change together. Subclasses swap in another file and wrapper
 * type through createOpenHelper and wrap, and keep the same counting.
 */
package com.bravano.vvportal.database.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.database.schema.BookInfoSchema;
import com.bravano.vvportal.database.schema.BookLinkSchema;
import com.bravano.vvportal.database.schema.BookLinkSettingSchema;
import com.bravano.vvportal.database.schema.BookMenuSchema;
import com.bravano.vvportal.database.schema.BookPageBgmSchema;
import com.bravano.vvportal.database.schema.BookmarkSchema;
import com.bravano.vvportal.database.schema.CourseInfoSchema;
import com.bravano.vvportal.database.schema.CourseMenuSchema;
import com.bravano.vvportal.database.schema.CourseReadRecordSchema;
import com.bravano.vvportal.database.schema.CourseTemplateSchema;
import com.bravano.vvportal.database.schema.DownloadInfoSchema;
import com.bravano.vvportal.database.schema.EncryptMediaInfoSchema;
import com.bravano.vvportal.database.schema.EpubBookmarkSchema;
import com.bravano.vvportal.database.schema.EpubReadRecordSchema;
import com.bravano.vvportal.database.schema.FileInfoSchema;
import com.bravano.vvportal.database.schema.FontStatusSchema;
import com.bravano.vvportal.database.schema.LessonInfoSchema;
import com.bravano.vvportal.database.schema.MediaListSchema;
import com.bravano.vvportal.database.schema.ParserEncryptInfoSchema;
import com.bravano.vvportal.database.schema.QuestionSchema;
import com.bravano.vvportal.database.schema.TranscodeInfoSchema;
import com.bravano.vvportal.epubx.compute.ComputeRecordSchema;

/**
 * Opens the content database. Opens are counted: the first opens the file, the last close closes
 * it, so several threads can share one connection.
 */
public class DatabaseWrapperManager {

    /**
     * DbManager's helper uses this value too, so raising it makes SQLiteOpenHelper call onUpgrade
     * on both database files.
     */
    public static final int DATABASE_VERSION = 2;

    private static DatabaseWrapperManager instance;

    private SQLiteOpenHelper openHelper;
    private DatabaseWrapper wrapper;
    /**
     * This counts openDatabase calls that no closeDatabase has matched yet; the helper and wrapper
     * exist only while it is above zero.
     */
    private int openCount;

    /**
     * The constructor is protected so that DbManager can subclass this class. Each instance, a
     * subclass's included, keeps its own connection and count.
     */
    protected DatabaseWrapperManager() {
    }

    /**
     * The method is synchronized on the class, so concurrent first calls create only one manager.
     */
    public static synchronized DatabaseWrapperManager getInstance() {
        if (instance == null) {
            instance = new DatabaseWrapperManager();
        }
        return instance;
    }

    public synchronized DatabaseWrapper openDatabase() {
        if (openCount == 0) {
            openHelper = createOpenHelper(VVPApplication.instance);
            // getWritableDatabase creates the file and runs onCreate, or runs onUpgrade when the
            // stored version is lower, before it returns the connection.
            wrapper = wrap(openHelper.getWritableDatabase());
        }
        openCount++;
        return wrapper;
    }

    public synchronized void closeDatabase() {
        // The openCount > 0 guard turns an extra close into a no-op instead of a negative count.
        // For example, two opens followed by three closes close the connection once, on the second
        // close.
        if (openCount > 0 && --openCount == 0) {
            openHelper.close();
            openHelper = null;
            // Clearing both references makes the next openDatabase build a fresh helper instead of
            // handing out a closed wrapper.
            wrapper = null;
        }
    }

    protected SQLiteOpenHelper createOpenHelper(Context context) {
        return new ContentOpenHelper(context);
    }

    protected DatabaseWrapper wrap(SQLiteDatabase database) {
        return new DatabaseWrapper(database);
    }

    private static class ContentOpenHelper extends SQLiteOpenHelper {

        ContentOpenHelper(Context context) {
            super(context, "vvportal_content.db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            BookInfoSchema.createBookInfoTable(db);
            BookLinkSchema.createBookLinkTable(db);
            BookLinkSettingSchema.createBookLinkSettingTable(db);
            BookMenuSchema.createBookMenuTable(db);
            BookPageBgmSchema.createBookPageBgmTable(db);
            BookmarkSchema.createBookmarkTable(db);
            CourseInfoSchema.createCourseInfoTableWithUpdateStatus(db);
            CourseMenuSchema.createCourseMenuTable(db);
            CourseReadRecordSchema.createCourseReadRecordTable(db);
            CourseTemplateSchema.createCourseTemplateTable(db);
            DownloadInfoSchema.createDownloadInfoTable(db);
            EncryptMediaInfoSchema.createEncryptMediaInfoTable(db);
            EpubBookmarkSchema.createEpubBookmarkTableWithIsLand(db);
            EpubReadRecordSchema.createEpubReadRecordTable(db);
            FileInfoSchema.createFileInfoTable(db);
            FontStatusSchema.createFontStatusTable(db);
            LessonInfoSchema.createLessonInfoTable(db);
            MediaListSchema.createMediaListTable(db);
            ParserEncryptInfoSchema.createParserEncryptInfoTable(db);
            QuestionSchema.createQuestionTables(db);
            TranscodeInfoSchema.createTranscodeInfoTable(db);
            ComputeRecordSchema.create(db);
        }

        /**
         * Takes a version-1 database to version 2.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The steps run in this fixed order whatever oldVersion and newVersion are. Where a
            // table has a create call here, that call comes before the table's column additions.
            LessonInfoSchema.createLessonInfoTableLegacy(db);
            LessonInfoSchema.addNodeNameColumn(db);
            LessonInfoSchema.addSubBookColumns(db);
            LessonInfoSchema.addWebServiceColumns(db);
            LessonInfoSchema.addSizeColumns(db);
            LessonInfoSchema.addEVideoLessonColumns(db);
            CourseInfoSchema.createCourseInfoTable(db);
            CourseInfoSchema.addCourseUpdateStatusColumn(db);
            EpubBookmarkSchema.createEpubBookmarkTable(db);
            EpubBookmarkSchema.addBookmarkIsLandColumn(db);
            BookInfoSchema.addBookPlaybackColumns(db);
            BookInfoSchema.addReadAuthColumn(db);
            BookInfoSchema.addUpdateStatusColumn(db);
            BookInfoSchema.addQuestionTextSizeColumn(db);
            BookLinkSchema.addImageShowIconColumn(db);
            FileInfoSchema.addEVideoColumns(db);
            MediaListSchema.addSubtitleAndFileStateColumns(db);
            ComputeRecordSchema.createLegacy(db);
            ComputeRecordSchema.upgrade(db);
        }
    }
}
