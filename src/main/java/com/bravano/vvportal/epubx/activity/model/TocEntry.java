/*
 * Holds a TOC line's section number, play order, chapter, display text, in-page anchor and nesting
 * level; the constructor takes all six in that order and sets each field from them.
 */
package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;

/**
 * One line of a book's table of contents.
 */
public class TocEntry implements Serializable {
    public int sectionNo;
    public int playOrder;
    public int chapter;
    public String text;
    public String anchor;
    public int level;

    public TocEntry(int sectionNo, int playOrder, int chapter, String text, String anchor, int level) {
        this.sectionNo = sectionNo;
        this.playOrder = playOrder;
        this.chapter = chapter;
        this.text = text;
        this.anchor = anchor;
        this.level = level;
    }
}
