/*
 * Serializable link pairing an id and display text with the ChapterInfo it targets.
 */
package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;

public class TocLink implements Serializable {
    public int id;
    public String text;
    public ChapterInfo target;

    public TocLink(int id, String text, ChapterInfo target) {
        this.id = id;
        this.text = text;
        this.target = target;
    }
}
