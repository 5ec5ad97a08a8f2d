/*
 * Serializable group of ChapterInfo entries sharing one index, title and play order; instances
 * sort by ascending playOrder through compareTo.
 */
package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Chapter implements Serializable, Comparable {

    public int index;
    public String title;
    public int playOrder;
    public ArrayList<ChapterInfo> entries;

    public Chapter(int index, int playOrder, String title, ChapterInfo entry) {
        this.index = index;
        this.playOrder = playOrder;
        this.title = title;
        // entries has no initializer, so this check always creates a fresh list holding just the
        // constructor's entry. More entries can be added through the public field.
        if (entries == null) {
            entries = new ArrayList<ChapterInfo>();
        }
        entries.add(entry);
    }

    public int compareOrder(Chapter b) {
        return playOrder - b.playOrder;
    }

    @Override
    public int compareTo(Object o) {
        // The raw Comparable cast means that comparing with anything other than a Chapter throws
        // ClassCastException.
        return compareOrder((Chapter) o);
    }
}
