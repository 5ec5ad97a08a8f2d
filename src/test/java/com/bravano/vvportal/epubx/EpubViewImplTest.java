/*
 * Robolectric tests of EpubViewImpl reading a small unpacked EPUB from test resources. The tests
 * open the book, build its table of contents and produce styled page HTML. They also map between
 * chapters, pages and scroll progress, and load pages into a WebView whose shadow records what was
 * loaded or evaluated. The presenter is built around the Factory below and only returns book data
 * after openBook() has called initEngine and then setBookPath. Chapter and page numbers start at
 * 1.
 */
package com.bravano.vvportal.epubx;

import android.webkit.WebView;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.epubx.activity.model.PageData;
import com.bravano.vvportal.epubx.activity.model.ReaderSettings;
import com.bravano.vvportal.epubx.activity.model.TocEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EpubViewImplTest {

    private String book;
    private EpubReaderApi.EpubView presenter;

    /** The reader screen's factory: it takes the presenter and offsets indexes by 100. */
    private static class Factory implements EpubReaderApi.EpubViewFactory {
        /**
         * Receives whatever presenter EpubViewImpl hands over; the tests never read it back.
         */
        EpubReaderApi.EpubView presenter;

        @Override
        public void setPresenter(EpubReaderApi.EpubView presenter) {
            this.presenter = presenter;
        }

        @Override
        public int getCount() {
            // This count comes back from getViewCount as 3 in pagesThroughTheBook.
            return 3;
        }

        @Override
        public int getIndexOffset(int chapter) {
            // getPageIndex(2) therefore yields 102.
            return 100 + chapter;
        }
    }

    @Before
    public void open() throws Exception {
        // The book root is the parent of META-INF, the folder that also holds OEBPS.
        book = new File(getClass().getResource("/epub/book/META-INF/container.xml").toURI()).getParentFile().getParent();
        presenter = new EpubViewImpl(new Factory());
    }

    private void openBook() {
        presenter.initEngine(160, 280);
        presenter.setBookPath(book);
    }

    private WebView render(int page, boolean rememberNumbers, int indexRealPage) {
        WebView view = new WebView(VVPApplication.instance);
        // Only the page number, rememberNumbers and the real-page index vary. Every other argument
        // stays fixed across the tests.
        presenter.renderPage(book, "", true, false, view, page, 0, 1f, "b", rememberNumbers, indexRealPage, false, 0, 0);
        return view;
    }

    @Test
    public void opensTheBookAndListsItsContents() {
        // Before openBook, the presenter reports one chapter and zero pages, gives empty content
        // and finds no page for a progress value.
        assertEquals(1, presenter.getChapterCount());
        assertEquals(0, presenter.getTotalPages());
        assertEquals("", presenter.getPageContent(1, 0, true, "b", null));
        assertNull(presenter.pageAtProgress(1, 0.5f));
        openBook();
        ArrayList<TocEntry> toc = new ArrayList<>();
        // Every entry gets the section number passed in (7). Play orders run 1 to 4, Deltas is the
        // level-2 entry under chapter 2, and only it has an anchor.
        presenter.fillToc(7, toc);
        StringBuilder lines = new StringBuilder();
        for (TocEntry entry : toc) {
            lines.append(entry.sectionNo).append('|').append(entry.playOrder).append('|').append(entry.chapter).append('|')
                    .append(entry.text).append('|').append(entry.anchor).append('|').append(entry.level).append('\n');
        }
        assertEquals("7|1|1|Rivers & Seas of the world||1\n7|2|2|第2章||1\n7|3|2|Deltas|part2|2\n7|4|3|Maps||1\n", lines.toString());
        assertEquals(3, presenter.getChapterCount());
        // Five pages in total, matching the per-chapter counts 1, 1 and 3 checked in
        // pagesThroughTheBook.
        assertEquals(5, presenter.getTotalPages());
        assertEquals("第2章", presenter.getPageTitle(2));
    }

    @Test
    public void readsPageContent() {
        openBook();
        // The four rules go to p, img, h1 to h6 and video/audio in that order, as the expected
        // style block shows.
        presenter.applyStyle("text-indent:2em", "max-width:100%", "color:#333", "width:100%");
        ReaderSettings settings = new ReaderSettings(0, 1.5f, "SIMKAI", true, 1f, 0, "Atlas");
        settings.setFontSize(18);
        settings.setColumnCount(2);
        // With these settings the body style gets 18px text, line height 1.50, zero side margins,
        // the SIMKAI family, a #000000 background, #b0b0b0 text and two columns.
        String content = presenter.getPageContent(1, 0, true, "b", settings);
        assertTrue(content, content.contains("<style type=\"text/css\">p{text-indent:2em}img{max-width:100%}h1,h2,h3,h4,h5,h6{color:#333}"
                + "video,audio{width:100%}body{font-size:18.0px;line-height:1.50;margin-left:0.0px;margin-right:0.0px;font-family:'SIMKAI';"
                + "background-color:#000000;color:#b0b0b0;column-count:2;}</style></head>"));
        // With the third argument false, the column-count rule is left out, and the page opens at
        // the heading carrying the part2 id.
        String fromAnchor = presenter.getPageContentByAnchor(2, "part2", false, "b", settings);
        assertTrue(fromAnchor.contains("<body><h2 id=\"part2\">Deltas</h2>") && !fromAnchor.contains("column-count"));
        // The heading and the paragraph text are joined by a single space.
        assertEquals("Rivers Rivers and seas cover the world.", presenter.getPageText(1));
        // In this test chapter 2's title reads "Deltas" after the anchor load. The first test,
        // which read no page, got the TOC label instead.
        assertEquals("Deltas", presenter.getPageTitle(2));
        assertEquals("Rivers & Seas of the world", presenter.getPageTitle(1));
        String root = new File(book, "OEBPS").getAbsolutePath() + File.separator;
        assertEquals(root + "ch1.xhtml", presenter.getPagePath(1));
        assertEquals("file://" + root + "ch1.xhtml", presenter.getPageLink(1));
        assertEquals("file://" + root + "ch3.xhtml", presenter.getPageUrl(3));
        assertEquals("ch2.xhtml", presenter.getPageFileName(2));
        assertTrue(presenter.hasAnchor("part2"));
        assertFalse(presenter.hasAnchor("part9"));
        assertEquals("text/css", presenter.loadResource(book, "file://" + root + "style.css", 0).getMimeType());
        assertNull(presenter.loadResource(book, root + "missing.css", 0));
        assertNotNull(presenter.getImage(root + "images/dot.png"));
    }

    @Test
    public void pagesThroughTheBook() {
        // Before opening, chapter page counts are 0 and page lookups are invalid.
        assertEquals(0, presenter.getPageCountInChapter(1));
        assertTrue(presenter.findPageData(1).isInvalidPage());
        openBook();
        // Rendering page 3 loads chapter 3's HTML with the OEBPS folder as base URL, so relative
        // links in it resolve.
        WebView view = render(3, false, 0);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Maps show"));
        assertEquals("file://" + new File(book, "OEBPS").getAbsolutePath() + File.separator, shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("1 1 3", presenter.getPageCountInChapter(1) + " " + presenter.getPageCountInChapter(2) + " " + presenter.getPageCountInChapter(3));
        // getPageData(3) gives section 3, pageNo 3 and pageSumInSection 5. findPageData(4) gives
        // page 2 of section 3's 3 pages, because global pages 1 and 2 are chapters 1 and 2. Page 6
        // lies past the 5 pages.
        assertEquals("EpubPageData{sectionNo=3, pageNo=3, pageSumInSection=5}", presenter.getPageData(3).toString());
        assertEquals("EpubPageData{sectionNo=3, pageNo=2, pageSumInSection=3}", presenter.findPageData(4).toString());
        assertEquals("EpubPageData{sectionNo=2, pageNo=1, pageSumInSection=1}", presenter.findPageData(2).toString());
        assertTrue(presenter.findPageData(6).isInvalidPage());
        // Progress is clamped to the chapter: -1 gives page 1, 0.5 of 3 pages gives page 2, and 1
        // or 2 give the last page.
        assertEquals("1 2 3 3", presenter.pageAtProgress(3, -1f).getPageNo() + " " + presenter.pageAtProgress(3, 0.5f).getPageNo()
                + " " + presenter.pageAtProgress(3, 1f).getPageNo() + " " + presenter.pageAtProgress(3, 2f).getPageNo());
        // Chapter 3 starts at global page 3, so its second page is global page 4.
        assertEquals(4, presenter.calculatePageNo(3, 2, 1f, "b", false, 0));
        // Page 3, as last rendered, is current: there are pages before and after it, and chapter 3
        // is the last chapter.
        assertEquals(3, presenter.getCurrentPage());
        assertTrue(presenter.hasPreviousPage() && presenter.hasNextPage() && !presenter.hasNextChapter());
        // Reading chapter 1's text and content moves the position to chapter 1, so there is now a
        // next chapter and no previous page.
        presenter.getPageText(1);
        presenter.getPageContent(1, 0, false, "b", null);
        assertTrue(presenter.hasNextChapter() && !presenter.hasPreviousPage());

        // A pixel offset stored for chapter 2 is run as a scrollTo script on the next render of
        // that page.
        presenter.updateLayout(2, 120f);
        assertEquals("window.scrollTo({top:120,behavior:'auto'});", shadowOf(render(2, false, 0)).getLastEvaluatedJavascript());
        // The fraction stored for chapter 3 applies when page 4, which lies in chapter 3, renders.
        // It is written with four decimals.
        presenter.updateLayoutRatio(3, 0.25f);
        assertEquals("window.scrollTo(0,document.body.scrollHeight*0.2500);", shadowOf(render(4, false, 0)).getLastEvaluatedJavascript());
        presenter.updateLayoutAnchor("part2");
        assertEquals("location.hash='#part2';", shadowOf(render(2, false, 0)).getLastEvaluatedJavascript());
        // While layout is disabled, render loads nothing into the view.
        presenter.setLayoutEnabled(false);
        assertNull(shadowOf(render(1, false, 0)).getLastLoadDataWithBaseURL());
        presenter.setLayoutEnabled(true);
        // clearLayout drops the page counts, so chapter 1 reports 0 again.
        presenter.clearLayout();
        assertEquals(0, presenter.getPageCountInChapter(1));
        assertEquals("102 3", presenter.getPageIndex(2) + " " + presenter.getViewCount());
        // After release the chapter count is 0, unlike the 1 reported before the book was opened.
        presenter.release();
        assertEquals(0, presenter.getChapterCount());
    }

    @Test
    public void rememberedNumbersKeepOnlyTheFirstPageTexts() {
        openBook();
        // With rememberNumbers set and real-page index 1, page 2 loads empty data while page 1
        // still loads its text.
        assertEquals("", shadowOf(render(2, true, 1)).getLastLoadDataWithBaseURL().data);
        assertTrue(shadowOf(render(1, true, 1)).getLastLoadDataWithBaseURL().data.contains("Rivers and seas"));
    }
}
