/*
 * Mutable set of reader display options, including position, font size and family, column count,
 * left and right margins, line spacing, night mode and title. EpubViewImpl forwards it unchanged
 * to the engine when fetching page content by section or anchor. Every setter stores its value as
 * given, with no range or null checks.
 */
package com.bravano.vvportal.epubx.activity.model;

public class ReaderSettings {

    private int position;
    private float fontSize;
    private int columnCount;
    private float marginLeft, marginRight;
    private float lineSpacing;
    private String fontFamily;
    private boolean nightMode;
    private float scale;
    private int style;
    private String tag;
    private String title;

    /**
     * Font size, column count and both margins are not constructor inputs and stay 0 until their
     * setters run; tag starts as an empty string rather than null.
     */
    public ReaderSettings(int position, float lineSpacing, String fontFamily, boolean nightMode, float scale,
                          int style, String title) {
        this.position = position;
        this.lineSpacing = lineSpacing;
        this.fontFamily = fontFamily;
        this.nightMode = nightMode;
        this.scale = scale;
        this.style = style;
        tag = "";
        this.title = title;
    }

    public void reset() {
    }

    public int getPosition() {
        return position;
    }

    /**
     * A zero or negative size is stored as is; any limits are left to whoever reads it.
     */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public String getTitle() {
        return title;
    }
}
