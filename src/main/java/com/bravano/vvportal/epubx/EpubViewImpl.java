/*
 * Implements the EpubView contract by delegating to two lazily created objects: an EpubEngine for
 * book content, resources, TOC and navigation, and a LayoutEngine for rendering, page counts and
 * chapter page ranges. initEngine must run first. Until then the engine- and layout-backed methods
 * do nothing or return a fallback: an empty string, null, 0, false, or 1 for the chapter count.
 * renderPage caches the engine's page text list on its first call and reuses it afterwards.
 * Callers pass 1-based chapter numbers, which are shifted to the layout's 0-based indexes; the
 * view count and index offsets come from the factory.
 */
package com.bravano.vvportal.epubx;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bravano.vvportal.epubx.activity.model.ChapterRange;
import com.bravano.vvportal.epubx.activity.model.PageData;
import com.bravano.vvportal.epubx.activity.model.ReaderSettings;
import com.bravano.vvportal.epubx.activity.model.TocEntry;
import com.bravano.vvportal.epubx.engine.EpubEngine;
import com.bravano.vvportal.epubx.engine.LayoutEngine;
import com.bravano.vvportal.util.StringUtil;
import com.stsepub.EpubToc;

import java.util.ArrayList;

public class EpubViewImpl implements EpubReaderApi.EpubView {

    public static final String TAG = "EpubViewImpl";

    /**
     * Supplies the view count and per-chapter index offsets; fixed at construction.
     */
    private final EpubReaderApi.EpubViewFactory factory;

    /**
     * Both are created together in initEngine. release frees their resources but does not null
     * them, so a later initEngine does not build new instances.
     */
    private EpubEngine engine = null;
    private LayoutEngine layout = null;

    /**
     * Page text list handed to the layout on each render. It is built once on the first renderPage
     * and then reused, even if later calls pass different rememberNumbers or indexRealPage.
     */
    private ArrayList<String> pageTexts = null;
    private String currentAnchor = "";

    public EpubViewImpl(EpubReaderApi.EpubViewFactory factory) {
        this.factory = factory;
        // The factory receives this instance before initEngine has run, so engine and layout are
        // still null at that point.
        factory.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void initEngine(int screenWidth, int screenHeight) {
        // Each object is created only if absent, so repeated calls keep the first screen size and
        // never rebuild the EpubEngine with new dimensions.
        if (engine == null) {
            engine = new EpubEngine(screenWidth, screenHeight);
        }
        if (layout == null) {
            layout = new LayoutEngine();
        }
    }

    @Override
    public void fillToc(int sectionNo, ArrayList<TocEntry> items) {
        if (engine != null) {
            // Appends one TocEntry per engine TOC item to the caller's list, tagged with
            // sectionNo. Items already in the list are kept, and nothing is added when the engine
            // or its TOC list is null.
            ArrayList<EpubToc> tocs = engine.getTocList();
            if (tocs != null) {
                for (int i = 0; i < tocs.size(); i++) {
                    EpubToc toc = tocs.get(i);
                    String text;
                    // Present text is converted by the engine, cleaned, and written back into the
                    // engine's own EpubToc object. A missing text gets a label built from the
                    // 1-based position, e.g. the third item becomes 第3章.
                    if (toc.m_szText != null) {
                        toc.m_szText = engine.convertText(toc.m_szText);
                        text = StringUtil.cleanText(toc.m_szText);
                    } else {
                        text = "第" + (i + 1) + "章";
                    }
                    toc.m_szText = text;
                    items.add(new TocEntry(sectionNo, toc.m_nPlayOrder, toc.m_nChapter, toc.m_szText, toc.m_szAnchor, toc.m_nLevel));
                }
            }
        }
    }

    @Override
    public void setBookPath(String path) {
        if (engine != null) {
            engine.setBookPath(path);
        }
    }

    @Override
    public void applyStyle(String paragraphStyle, String imageStyle, String outlineStyle, String mediaStyle) {
        if (engine != null) {
            engine.applyStyle(paragraphStyle, imageStyle, outlineStyle, mediaStyle);
        }
    }

    @Override
    public void renderPage(final String bookPath, final String ownId, boolean paging, boolean twoSided, WebView webView, final int pageNo, int renderMode, float dpi,
                           String tag, boolean rememberNumbers, int indexRealPage, boolean useAsynchronous, int imageWidth, int imageHeight) {
        if (engine != null) {
            if (pageTexts == null) {
                pageTexts = new ArrayList<String>();
                ArrayList<String> source = engine.getPageTexts();
                // With rememberNumbers, only the first indexRealPage texts are copied: a source of
                // 10 with indexRealPage 4 keeps entries 0 to 3, and a negative value gives an
                // empty list. Otherwise the engine's list is used directly. A null source leaves
                // pageTexts null, so the next call tries again.
                if (rememberNumbers && source != null && indexRealPage < source.size()) {
                    for (int i = 0; i < source.size(); i++) {
                        if (i < indexRealPage) {
                            pageTexts.add(source.get(i));
                        } else {
                            break;
                        }
                    }
                } else {
                    pageTexts = source;
                }
            }

            currentAnchor = ownId;
            // layout is used without a null check because initEngine creates it alongside engine.
            // init runs before every render with the current asynchronous flag.
            final int chapterCount = engine.getChapterCount();
            layout.init(useAsynchronous, engine);
            layout.render(webView, pageNo, pageTexts, chapterCount,
                    paging, twoSided, renderMode, dpi, tag, imageWidth, imageHeight, bookPath);
        }
    }

    @Override
    public int calculatePageNo(int sectionNo, int pageNo, float widthFactor, String tag, boolean rememberNumbers, int indexRealPage) {
        // Returns 0 when no layout exists.
        int n = 0;
        if (layout != null) {
            n = layout.calculatePageNo(sectionNo, pageNo, widthFactor, tag, rememberNumbers, indexRealPage);
        }
        return n;
    }

    @Override
    public WebResourceResponse loadResource(String bookPath, String absolutePath, int type) {
        if (engine != null) {
            return engine.loadResource(bookPath, absolutePath, type);
        }
        return null;
    }

    @Override
    public void setLayoutEnabled(boolean value) {
        if (layout != null) {
            layout.setEnabled(value);
        }
    }

    @Override
    public Bitmap getImage(String absolutePath) {
        if (engine != null) {
            return engine.getImage(absolutePath);
        }
        return null;
    }

    @Override
    public String getPageTitle(int section) {
        if (engine == null) {
            return "";
        }
        return engine.getPageTitle(section);
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void updateLayout(int section, float offset) {
        if (layout != null) {
            layout.update(true, false, section, offset);
        }
    }

    @Override
    public String getPageFileName(int section) {
        if (engine == null) {
            return "";
        }

        return engine.getPageFileName(section);
    }

    @Override
    public void release() {
        if (engine != null) {
            engine.release();
        }
        if (layout != null) {
            layout.release();
        }
    }

    @Override
    public void updateLayoutRatio(int section, float ratio) {
        if (layout != null) {
            layout.updateRatio(true, section, ratio);
        }
    }

    @Override
    public void updateLayoutAnchor(String anchor) {
        if (layout != null) {
            layout.updateAnchor(true, -1, anchor);
        }
    }

    @Override
    public int getTotalPages() {
        if (engine != null) {
            return engine.getTotalPages();
        }
        return 0;
    }

    @Override
    public String getPagePath(int section) {
        if (engine == null) {
            return "";
        }

        // Joins the engine's path root with the section href. A null or empty href returns the
        // root alone.
        String fileName = engine.getPageHref(section);
        if (fileName != null && !fileName.isEmpty()) {
            return engine.getPathRoot() + fileName;
        }

        return engine.getPathRoot();
    }

    @Override
    public String getPageLink(int section) {
        if (engine == null) {
            return "";
        }

        // Same joining as getPagePath, but on the link root.
        String fileName = engine.getPageHref(section);
        if (fileName != null && !fileName.isEmpty()) {
            return engine.getLinkRoot() + fileName;
        }

        return engine.getLinkRoot();
    }

    @Override
    public boolean hasAnchor(String id) {
        return (engine != null) && engine.hasAnchor(id);
    }

    @Override
    public int getChapterCount() {
        if (engine != null) {
            return engine.getChapterCount();
        }
        // Falls back to 1, not 0, when no engine exists.
        return 1;
    }

    @Override
    public String getPageUrl(int section) {
        if (engine == null) {
            return "";
        }

        return engine.getPageUrl(section);
    }

    @Override
    public int getPageCountInChapter(int chapter) {
        if (layout != null) {
            // The layout takes a 0-based index, so chapter 1 reads layout entry 0.
            return layout.getPageCount(chapter - 1);
        }
        return 0;
    }

    @Override
    public boolean hasPreviousPage() {
        return (engine != null) && engine.hasPreviousPage();
    }

    @Override
    public PageData getPageData(int chapter) {
        if (layout != null) {
            // Same 1-based to 0-based shift. The result is null when there is no layout or no
            // range for that chapter.
            ChapterRange item = layout.getChapterRange(chapter - 1);
            if (item != null) {
                return new PageData(chapter, item.startPage, item.endPage);
            }
        }
        return null;
    }

    @Override
    public boolean hasNextPage() {
        return (engine != null) && engine.hasNextPage();
    }

    /**
     * page from reader activity is the global page
     */
    @Override
    public PageData findPageData(int page) {
        // Scans chapter ranges in order and stops at the first null range, or at the first range
        // whose inclusive startPage..endPage holds the page. Example: a range with index 2,
        // startPage 31 and endPage 40, asked for page 35, gives section 3, page 5 and that range's
        // pageCount. If nothing matches, the default PageData is returned; its section 0 makes
        // isInvalidPage true.
        PageData pageData = new PageData();
        if (layout != null) {
            int count = layout.getChapterRangeCount();
            for (int i = 0; i < count; i++) {
                ChapterRange item = layout.getChapterRange(i);
                if (item == null) {
                    break;
                }
                if (page >= item.startPage && page <= item.endPage) {
                    pageData.setPositionWithCount(item.index + 1, page - item.startPage + 1, item.pageCount);
                    break;
                }
            }
        }
        return pageData;
    }

    @Override
    public boolean hasNextChapter() {
        return (engine != null) && engine.hasNextChapter();
    }

    @Override
    public int getCurrentPage() {
        if (engine != null) {
            return engine.getCurrentPage();
        }
        return 0;
    }

    @Override
    public void clearLayout() {
        if (layout != null) {
            layout.clear();
        }
    }

    @Override
    public String getPageContent(int section, int rememberNumber,
                                 boolean isPaging, String tag, ReaderSettings readerSettings) {
        if (engine != null) {
            // The engine's fourth argument is always false on this path; getPageContentByAnchor
            // does the same.
            return engine.getPageContent(section, rememberNumber, isPaging, false,
                    tag, readerSettings);
        } else {
            return "";
        }
    }

    @Override
    public String getPageContentByAnchor(int section, String anchor,
                                         boolean isPaging, String tag, ReaderSettings readerSettings) {
        if (engine != null) {
            return engine.getPageContentByAnchor(section, anchor, isPaging, false,
                    tag, readerSettings);
        } else {
            return "";
        }
    }

    @Override
    public String getPageText(int section) {
        if (engine == null) {
            return "";
        }
        return engine.getPageText(section);
    }

    @Override
    public int getPageIndex(int chapter) {
        // Served by the factory, so it works without initEngine.
        return factory.getIndexOffset(chapter);
    }

    @Override
    public PageData pageAtProgress(int sectionNo, float factor) {
        if (layout != null) {
            // The section is 1-based and shifted to the layout's 0-based index. No layout or zero
            // pages gives null.
            int pageCount = layout.getPageCount(sectionNo - 1);
            if (pageCount > 0) {
                // progress factor mapped to a page of the section, clamped to [1, pageCount]
                int local = Math.round((factor * pageCount * 5.0F + 2.0F) / 5.0F);
                // The formula equals factor*pageCount+0.4 rounded. Factor 0.25 with 10 pages gives
                // 2.9, so page 3; factor 1.0 gives 10.4, so page 10; factor 0 gives 0.4, which
                // rounds to 0 and is lifted to 1.
                if (local < 1) {
                    local = 1;
                }
                if (local > pageCount) {
                    local = pageCount;
                }
                return new PageData(sectionNo, local, pageCount);
            }
        }
        return null;
    }

    @Override
    public int getViewCount() {
        return factory.getCount();
    }
}
