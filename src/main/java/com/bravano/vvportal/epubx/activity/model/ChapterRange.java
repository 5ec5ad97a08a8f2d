package com.bravano.vvportal.epubx.activity.model;

/**
 * The book pages of one section: index from 0, pages numbered from 1 across the book.
 */
public class ChapterRange {
    public int index;
    public int startPage;
    public int endPage;
    public int pageCount;

    /**
     * Values are kept as given; the constructor does not check that they agree.
     */
    public ChapterRange(int index, int startPage, int endPage, int pageCount) {
        this.index = index;
        this.startPage = startPage;
        this.endPage = endPage;
        this.pageCount = pageCount;
    }
}
