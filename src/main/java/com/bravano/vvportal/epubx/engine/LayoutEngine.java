package com.bravano.vvportal.epubx.engine;

import android.webkit.WebView;

import com.bravano.vvportal.epubx.activity.model.ChapterRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lays the book's sections out as pages numbered from 1 across the book, renders a page into a
 * WebView, and keeps the reader's position within a section for the next render.
 */
public class LayoutEngine {

    private final ArrayList<ChapterRange> ranges = new ArrayList<>();
    private EpubEngine engine;
    private boolean enabled = true;

    /** The position kept for the next render: a section, and an offset, a ratio or an anchor. */
    private int positionSection;
    private String positionScript;

    /** Builds one range per section from the engine's page counts. */
    public void init(boolean async, EpubEngine engine) {
        this.engine = engine;
        ranges.clear();
        // Book pages start at 1. For example, sections of 3 and 5 pages get the ranges 1–3 and
        // 4–8, and start ends at 9.
        int start = 1;
        for (int section = 1; section <= engine.getChapterCount(); section++) {
            int count = engine.getPageCount(section);
            // The range index is the section number minus 1. A section with no pages gets an end
            // page one below its start page, so render never picks it.
            ranges.add(new ChapterRange(section - 1, start, start + count - 1, count));
            start += count;
        }
    }

    public ChapterRange getChapterRange(int index) {
        return index < 0 || index >= ranges.size() ? null : ranges.get(index);
    }

    public int getChapterRangeCount() {
        return ranges.size();
    }

    public int getPageCount(int index) {
        ChapterRange range = getChapterRange(index);
        return range == null ? 0 : range.pageCount;
    }

    /** The book page of a section's page (both from 1); 0 when the section is unknown. */
    public int calculatePageNo(int sectionNo, int pageNo, float widthFactor, String tag, boolean rememberNumbers, int indexRealPage) {
        ChapterRange range = getChapterRange(sectionNo - 1);
        // The page is clamped to 1..pageCount. With startPage 4 and 5 pages, page 9 gives 8 and
        // page 0 gives 4. A section with 0 pages gives startPage - 1.
        return range == null ? 0 : range.startPage + Math.min(Math.max(pageNo, 1), range.pageCount) - 1;
    }

    /**
     * Loads the section of the book page into the view, with the link root as base URL, then
     * moves to the kept position. A section past the given page texts renders empty.
     */
    public void render(WebView view, int pageNo, List<String> pageTexts, int chapterCount, boolean paging, boolean twoSided,
                       int renderMode, float dpi, String tag, int imageWidth, int imageHeight, String bookPath) {
        if (!enabled || engine == null) {
            return;
        }
        for (ChapterRange range : ranges) {
            // Sections at or past chapterCount are never loaded, even when a range holds the page.
            if (pageNo >= range.startPage && pageNo <= range.endPage && range.index < chapterCount) {
                // A null list lets every section render. Otherwise only sections with a text entry
                // load real content.
                boolean kept = pageTexts == null || range.index < pageTexts.size();
                String content = kept ? engine.getPageContent(range.index + 1, 0, paging, false, tag, null) : "";
                view.loadDataWithBaseURL(engine.getLinkRoot(), content, "text/html", "UTF-8", null);
                // The kept script only runs after real content is loaded. It needs the same
                // section (1-based) or the -1 wildcard.
                if (kept && positionScript != null && (positionSection == range.index + 1 || positionSection == -1)) {
                    view.evaluateJavascript(positionScript, null);
                }
                return;
            }
        }
    }

    private void keep(boolean remember, int section, String script) {
        // While disabled, new positions are ignored and the old one stays.
        if (enabled) {
            positionSection = section;
            // A position that is not remembered still records the section but drops the script, so
            // nothing moves on the next render.
            positionScript = remember ? script : null;
        }
    }

    /** Keeps an offset in pixels from the top of the section. */
    public void update(boolean remember, boolean smooth, int section, float offset) {
        // Locale.US gives plain ASCII digits. %.0f rounds the offset to whole pixels, so 12.6
        // becomes 13.
        keep(remember, section, String.format(Locale.US, "window.scrollTo({top:%.0f,behavior:'%s'});", offset, smooth ? "smooth" : "auto"));
    }

    /** Keeps a place as a ratio of the section's height. */
    public void updateRatio(boolean remember, int section, float ratio) {
        // The ratio keeps four decimals, so 0.5 becomes scrollHeight*0.5000.
        keep(remember, section, String.format(Locale.US, "window.scrollTo(0,document.body.scrollHeight*%.4f);", ratio));
    }

    /** Keeps the element with the anchor as id; section -1 stands for any section. */
    public void updateAnchor(boolean remember, int section, String anchor) {
        // Quotes are stripped so the anchor cannot close the JavaScript string literal. The anchor
        // must not be null.
        keep(remember, section, "location.hash='#" + anchor.replace("'", "") + "';");
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void clear() {
        ranges.clear();
        positionSection = 0;
        positionScript = null;
    }

    public void release() {
        clear();
        engine = null;
    }
}
