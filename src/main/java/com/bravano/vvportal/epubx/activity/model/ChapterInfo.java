/*
 * Serializable record for one chapter entry: id, href, start and end page, title, text, level,
 * label and tag. All are set by the constructor and kept in public mutable fields. Chapter holds a
 * list of these, and TocLink points to one.
 */
package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;

public class ChapterInfo implements Serializable {
    public int id;
    public String href;

    public int startPage;
    public int endPage;

    public String title;
    public String text;

    public int level;

    public String label;
    public String tag;

    public ChapterInfo(int id, String href, int startPage, int endPage, String title, String text, int level, String label,
                       String tag) {
        this.id = id;
        this.href = href;

        this.startPage = startPage;
        this.endPage = endPage;

        this.title = title;
        this.text = text;

        this.level = level;

        this.label = label;
        this.tag = tag;
    }
}
