/*
 * Mutable position inside a sectioned book: a section number, the page within it, the section's
 * page count and an optional label. The no-argument form is an empty position, which isInvalidPage
 * reports as invalid because sectionNo is 0; EpubViewImpl returns it when no chapter range holds a
 * page. Constructors and setters overwrite only some fields, so which values survive depends on
 * the call used.
 */
package com.bravano.vvportal.epubx.activity.model;

public class PageData {

    //section page index, start from 1
    private int sectionNo = 0;
    //position page index, start from 1
    private int pageNo = 0;
    //section page count
    private int pageSumInSection = 1;
    //section label
    private String label = "";

    public PageData() {
        sectionNo = 0;
        pageNo = 0;
        pageSumInSection = 1;
        label = "";
    }

    /**
     * Leaves pageSumInSection at 1 and label empty from the field initializers.
     */
    public PageData(int section, int page) {
        sectionNo = section;
        pageNo = page;
    }

    public PageData(int section, int page, int count) {
        sectionNo = section;
        pageNo = page;
        pageSumInSection = count;
    }

    public PageData(int section, String title) {
        sectionNo = section;
        pageNo = 1;
        label = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabelPosition(int section, String title) {
        sectionNo = section;
        pageNo = 1;
        label = title;
    }

    /**
     * Clears the label but keeps the previous page count, whereas setPositionWithCount keeps the
     * label.
     */
    public void setPosition(int section, int page) {
        sectionNo = section;
        pageNo = page;
        label = "";
    }

    public void setPositionWithCount(int section, int page, int count) {
        sectionNo = section;
        pageNo = page;
        pageSumInSection = count;
    }

    public int getSectionNo() {
        return sectionNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSumInSection() {
        return pageSumInSection;
    }

    /**
     * Neither step is bounded. previousPage from page 1 gives 0, which isInvalidPage flags;
     * nextPage beyond pageSumInSection is not flagged by it.
     */
    public void nextPage() {
        pageNo++;
    }

    public void previousPage() {
        pageNo--;
    }

    public boolean isInvalidPage() {
        return (sectionNo < 1) || (pageNo < 1) || (pageSumInSection < 1);
    }

    @Override
    public String toString() {
        // The label is not part of the string.
        return "EpubPageData{" +
                "sectionNo=" + sectionNo +
                ", pageNo=" + pageNo +
                ", pageSumInSection=" + pageSumInSection +
                '}';
    }
}
