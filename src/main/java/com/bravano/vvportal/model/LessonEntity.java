/*
 * Holds one member's reading position in a book: the last page number and the time it was read, as
 * public fields filled by the constructor.
 */
package com.bravano.vvportal.model;

/**
 * A member's last read page of a book.
 */
public class LessonEntity {
    public int memberId;
    public int bookId;
    public int lastPageNo;
    public long lastReadTime;

    public LessonEntity(int memberId, int bookId, int lastPageNo, long lastReadTime) {
        this.memberId = memberId;
        this.bookId = bookId;
        this.lastPageNo = lastPageNo;
        this.lastReadTime = lastReadTime;
    }
}
