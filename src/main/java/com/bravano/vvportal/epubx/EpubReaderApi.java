/*
 * Declares the contract between the reader screen and the EPUB backend as two nested interfaces.
 * EpubView extends ViewerCallback and covers engine setup, styling, page rendering into a WebView,
 * resource and image loading, table-of-contents filling, and queries about pages, chapters and
 * anchors. EpubViewFactory extends ViewBinder over EpubView and adds a view count and a
 * per-chapter index offset. EpubViewImpl in this package forwards those two through getViewCount
 * and getPageIndex.
 */
package com.bravano.vvportal.epubx;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bravano.vvportal.ViewBinder;
import com.bravano.vvportal.ViewerCallback;
import com.bravano.vvportal.epubx.activity.model.PageData;
import com.bravano.vvportal.epubx.activity.model.ReaderSettings;
import com.bravano.vvportal.epubx.activity.model.TocEntry;

import java.util.ArrayList;

public interface EpubReaderApi {

    interface EpubView extends ViewerCallback {

        /**
         * In EpubViewImpl this must run before the other engine-backed methods do any work; until
         * then they do nothing or return fallbacks.
         */
        void initEngine(int screenWidth, int screenHeight);

        void fillToc(int sectionNo, ArrayList<TocEntry> items);

        void setBookPath(String path);

        void applyStyle(String paragraphStyle, String imageStyle, String outlineStyle, String mediaStyle);

        void renderPage(final String bookPath, final String ownId, boolean paging, boolean twoSided, WebView webView,
                        final int pageNo, int renderMode, float dpi, String tag, boolean rememberNumbers,
                        int indexRealPage, boolean useAsynchronous, int imageWidth, int imageHeight);

        int calculatePageNo(int sectionNo, int pageNo, float widthFactor, String tag, boolean rememberNumbers, int indexRealPage);

        WebResourceResponse loadResource(String bookPath, String absolutePath, int type);

        void setLayoutEnabled(boolean value);

        Bitmap getImage(String absolutePath);

        String getPageTitle(int section);

        void updateLayout(int section, float offset);

        String getPageFileName(int section);

        void release();

        void updateLayoutRatio(int section, float ratio);

        void updateLayoutAnchor(String anchor);

        int getTotalPages();

        String getPagePath(int section);

        String getPageLink(int section);

        boolean hasAnchor(String id);

        int getChapterCount();

        String getPageUrl(int section);

        /**
         * In EpubViewImpl the chapter arguments of getPageCountInChapter, getPageData and
         * pageAtProgress are 1-based, and one is subtracted before the layout is asked.
         */
        int getPageCountInChapter(int chapter);

        boolean hasPreviousPage();

        PageData getPageData(int chapter);

        boolean hasNextPage();

        /**
         * Takes a global page position and maps it to a section-relative PageData.
         */
        PageData findPageData(int position);

        boolean hasNextChapter();

        int getCurrentPage();

        void clearLayout();

        String getPageContent(int section, int rememberNumber, boolean isPaging, String tag, ReaderSettings readerSettings);

        String getPageContentByAnchor(int section, String anchor, boolean isPaging, String tag, ReaderSettings readerSettings);

        String getPageText(int section);

        int getPageIndex(int chapter);

        int getViewCount();

        PageData pageAtProgress(int section, float factor);
    }

    interface EpubViewFactory extends ViewBinder<EpubView> {

        int getCount();

        int getIndexOffset(int chapter);
    }
}
