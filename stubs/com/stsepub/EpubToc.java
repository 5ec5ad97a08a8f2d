/*
 * Stand-in for the EPUB vendor library's TOC entry, which cannot be had here: the fields that the
 * reader reads and writes.
 */
package com.stsepub;

public class EpubToc {
    public String m_szText;
    public int m_nPlayOrder;
    public int m_nChapter;
    public String m_szAnchor;
    public int m_nLevel;
}
