package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;

/**
 * One TOC target with its page range; startPage and endPage are set by the caller and not checked
 * here.
 */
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

    public ChapterInfo(int i, String h, int s, int e, String ti, String te, int l, String la,
                       String tg) {
        super();
        id = i;
        href = h;

        startPage = s;
        endPage = e;

        title = ti;
        text = te;

        level = l;

        label = la;
        tag = tg;
    }
}
