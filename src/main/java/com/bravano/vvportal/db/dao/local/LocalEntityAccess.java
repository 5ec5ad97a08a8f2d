/*
 * Writes, changes and removes read_record rows from a LessonEntity: values maps its member, book,
 * last page and read time to columns, and keys gives the member and book ids that update and
 * delete match on. insertEntity does not look for an existing row first, so changing a stored row
 * goes through updateEntity.
 */
package com.bravano.vvportal.db.dao.local;

import android.content.ContentValues;

import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.model.LessonEntity;

/**
 * A member's last read page of each book, in read_record.
 */
public class LocalEntityAccess {

    /**
     * volatile lets the double-checked lock in getInstance give other threads a fully built
     * instance.
     */
    private static volatile LocalEntityAccess instance;

    private LocalEntityAccess() {
    }

    public static LocalEntityAccess getInstance() {

        if (instance == null) {
            synchronized (LocalEntityAccess.class) {
                if (instance == null) {
                    instance = new LocalEntityAccess();
                }
            }
        }
        return instance;
    }

    private static ContentValues values(LessonEntity entity) {
        ContentValues values = new ContentValues();
        values.put("member_id", entity.memberId);
        values.put("book_id", entity.bookId);
        values.put("last_page_no", entity.lastPageNo);
        values.put("last_read_time", entity.lastReadTime);
        return values;
    }

    private static String[] keys(LessonEntity entity) {
        return new String[]{String.valueOf(entity.memberId), String.valueOf(entity.bookId)};
    }

    public void insertEntity(DbSession session, LessonEntity entity) {
        session.insert("read_record", "book_id", values(entity));
    }

    public void updateEntity(DbSession session, LessonEntity entity) {
        // The update also rewrites member_id and book_id with the same values it matched, so only
        // page and time change.
        session.update("read_record", values(entity), "member_id =? AND book_id =?", keys(entity));
    }

    public void deleteEntity(DbSession session, LessonEntity entity) {
        session.delete("read_record", "member_id =? AND book_id =?", keys(entity));
    }
}
