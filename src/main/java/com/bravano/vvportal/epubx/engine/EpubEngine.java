/*
 * Loads an unpacked EPUB book for a reader view and serves its sections as styled XHTML, plain
 * text and estimated pages. setBookPath must come first: it follows container.xml to the OPF,
 * fills the manifest maps and the spine list, then builds tocList from an NCX, or from an EPUB 3
 * nav document when there is none. The other methods take 1-based section numbers, read section
 * files from disk on each call and prefix hrefs with pathRoot. getPageContent records the section
 * it served, which the current-page and has-next checks then use; applyStyle's CSS and the screen
 * size outlive release.
 */
package com.bravano.vvportal.epubx.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;
import android.webkit.WebResourceResponse;

import com.bravano.vvportal.epubx.activity.model.ReaderSettings;
import com.bravano.vvportal.logs.AppLog;
import com.bravano.vvportal.util.StringUtil;
import com.stsepub.EpubToc;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads an unpacked EPUB folder: META-INF/container.xml, the OPF's manifest and spine, and the NCX
 * or nav table of contents. Sections are the spine items, numbered from 1.
 */
public class EpubEngine {

    /** Average glyph width and line height, in pixels, for estimating page counts. */
    private static final int CHAR_WIDTH = 16;
    private static final int LINE_HEIGHT = 28;

    /**
     * Screen size in pixels, used only by getPageCount to estimate how many characters fit on a
     * page.
     */
    private final int screenWidth;
    private final int screenHeight;

    /**
     * Absolute folder of the OPF with a trailing separator, or empty until a book loads; manifest,
     * spine and TOC hrefs are relative to it, so each file read prefixes it.
     */
    private String pathRoot = "";
    /** Manifest hrefs and media types by item id. */
    private final Map<String, String> hrefs = new HashMap<>();
    private final Map<String, String> mediaTypes = new HashMap<>();
    /** The href of each section, index 0 for section 1. */
    private final ArrayList<String> sections = new ArrayList<>();
    /**
     * Entries in the order the TOC file lists them; an entry whose link is not a spine file gets
     * chapter 0.
     */
    private final ArrayList<EpubToc> tocList = new ArrayList<>();
    /**
     * CSS from applyStyle; release leaves it in place, so it carries over to the next book.
     */
    private String style = "";
    /**
     * The section last passed to getPageContent, or 0 before any and after release.
     */
    private int currentSection;

    public EpubEngine(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setBookPath(String path) {
        // Clears the previous book first, so maps, spine and TOC never mix two books.
        release();
        try {
            // container.xml names the OPF by its path from the book folder; the first rootfile
            // element wins.
            String opf = attribute(new File(path, "META-INF/container.xml"), "rootfile", "full-path");
            File opfFile = new File(path, opf);
            pathRoot = opfFile.getParentFile().getAbsolutePath() + File.separator;
            String tocId = readPackage(opfFile);
            String navHref = null;
            // HashMap order is arbitrary, so the NCX is found wherever it sits: an item that is
            // the spine's toc or has the NCX media type is read at once and ends the method, and a
            // nav document is read only when no such item exists.
            for (Map.Entry<String, String> item : mediaTypes.entrySet()) {
                if (item.getKey().equals(tocId) || "application/x-dtbncx+xml".equals(item.getValue())) {
                    readNcx(hrefs.get(item.getKey()));
                    return;
                }
                if ("nav".equals(item.getValue())) {
                    navHref = hrefs.get(item.getKey());
                }
            }
            if (navHref != null) {
                readNav(navHref);
            }
        } catch (IOException | XmlPullParserException | URISyntaxException e) {
            // Parse and file errors are only logged, so the engine can be left with a partly read
            // book, such as a spine without a TOC.
            AppLog.log(e);
        }
    }

    private static XmlPullParser parser(InputStream in) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        return parser;
    }

    private static String attribute(File file, String tag, String name) throws IOException, XmlPullParserException {
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = parser(in);
            // Returns on the first start tag with that local name; a missing attribute gives null.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && tag.equals(localName(parser))) {
                    return parser.getAttributeValue(null, name);
                }
            }
        }
        throw new IOException("no " + tag + " in " + file);
    }

    private static String localName(XmlPullParser parser) {
        String name = parser.getName();
        // Strips a namespace prefix: "opf:item" gives "item"; with no colon indexOf is -1 and the
        // whole name is kept.
        return name.substring(name.indexOf(':') + 1);
    }

    /** Reads the manifest and spine; gives the spine's toc id. A nav document's type is "nav". */
    private String readPackage(File opf) throws IOException, XmlPullParserException {
        String tocId = null;
        try (InputStream in = new FileInputStream(opf)) {
            XmlPullParser parser = parser(in);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = localName(parser);
                if ("item".equals(name)) {
                    String id = parser.getAttributeValue(null, "id");
                    String properties = parser.getAttributeValue(null, "properties");
                    hrefs.put(id, parser.getAttributeValue(null, "href"));
                    // An item whose properties include "nav" is stored under the type "nav"
                    // instead of its media type, which setBookPath looks for.
                    mediaTypes.put(id, properties != null && properties.contains("nav") ? "nav" : parser.getAttributeValue(null, "media-type"));
                } else if ("spine".equals(name)) {
                    tocId = parser.getAttributeValue(null, "toc");
                } else if ("itemref".equals(name)) {
                    // Itemrefs are looked up in hrefs as they arrive, so the manifest must come
                    // before the spine, and an unknown idref adds null; the list order is the
                    // reading order and gives the section numbers.
                    sections.add(hrefs.get(parser.getAttributeValue(null, "idref")));
                }
            }
        }
        return tocId;
    }

    private void readNcx(String ncxHref) throws IOException, XmlPullParserException, URISyntaxException {
        try (InputStream in = new FileInputStream(pathRoot + ncxHref)) {
            XmlPullParser parser = parser(in);
            // level counts open navPoint elements and open is their stack, so a label's text and a
            // content src attach to the innermost navPoint; text outside any navPoint, such as the
            // docTitle, is skipped.
            int level = 0;
            ArrayList<EpubToc> open = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG ? localName(parser) : "";
                if (event == XmlPullParser.START_TAG && "navPoint".equals(name)) {
                    EpubToc toc = new EpubToc();
                    toc.m_nLevel = ++level;
                    String playOrder = parser.getAttributeValue(null, "playOrder");
                    // Without a playOrder attribute the entry takes its 1-based position in
                    // tocList, counted before it is added.
                    toc.m_nPlayOrder = playOrder == null ? tocList.size() + 1 : Integer.parseInt(playOrder);
                    tocList.add(toc);
                    open.add(toc);
                } else if (event == XmlPullParser.END_TAG && "navPoint".equals(name)) {
                    level--;
                    open.remove(open.size() - 1);
                } else if (event == XmlPullParser.START_TAG && "text".equals(name) && !open.isEmpty()) {
                    String text = parser.nextText();
                    // nextText moves the parser to the closing text tag; a whitespace-only label
                    // is stored as null, which getPageTitle passes over.
                    open.get(open.size() - 1).m_szText = text.trim().isEmpty() ? null : text;
                } else if (event == XmlPullParser.START_TAG && "content".equals(name) && !open.isEmpty()) {
                    target(open.get(open.size() - 1), parser.getAttributeValue(null, "src"), ncxHref);
                }
            }
        }
    }

    private void readNav(String navHref) throws IOException, XmlPullParserException, URISyntaxException {
        try (InputStream in = new FileInputStream(pathRoot + navHref)) {
            XmlPullParser parser = parser(in);
            // level counts open ol lists: a link in the top list gets 1, one in a list nested
            // inside it 2.
            int level = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG ? localName(parser) : "";
                if ("ol".equals(name)) {
                    // name is empty for events other than tags, so only ol start and end tags
                    // change the level.
                    level += event == XmlPullParser.START_TAG ? 1 : -1;
                } else if (event == XmlPullParser.START_TAG && "a".equals(name)) {
                    EpubToc toc = new EpubToc();
                    toc.m_nLevel = level;
                    toc.m_nPlayOrder = tocList.size() + 1;
                    target(toc, parser.getAttributeValue(null, "href"), navHref);
                    String text = parser.nextText();
                    toc.m_szText = text.trim().isEmpty() ? null : text;
                    tocList.add(toc);
                }
            }
        }
    }

    /** Sets the section and anchor that a TOC link points into, resolved against the TOC file's folder. */
    private void target(EpubToc toc, String src, String tocHref) throws URISyntaxException {
        // For TOC "toc/nav.xhtml" and src "../text/c1.xhtml#s2", folder is "toc/", the anchor "s2"
        // and the path "toc/../text/c1.xhtml", which normalize turns into "text/c1.xhtml".
        String folder = tocHref.contains("/") ? tocHref.substring(0, tocHref.lastIndexOf('/') + 1) : "";
        int hash = src.indexOf('#');
        toc.m_szAnchor = hash < 0 ? "" : src.substring(hash + 1);
        String path = new URI(null, null, folder + (hash < 0 ? src : src.substring(0, hash)), null).normalize().getPath();
        // Spine hrefs are relative to the OPF folder, as the TOC path now is, so the match gives
        // the 1-based section, or 0 when the target is outside the spine.
        toc.m_nChapter = sections.indexOf(path) + 1;
    }

    public ArrayList<EpubToc> getTocList() {
        // Gives the engine's own list, not a copy; release and the next setBookPath empty it.
        return tocList;
    }

    public String convertText(String text) {
        return StringUtil.shouldConvert(text) ? StringUtil.convert(text) : text;
    }

    /** Keeps the CSS rules that page content gets in its head. */
    public void applyStyle(String paragraphStyle, String imageStyle, String outlineStyle, String mediaStyle) {
        // Values go in unescaped, so each argument must be a plain declaration list such as
        // "text-indent:2em"; the rules apply to every page served.
        style = "p{" + paragraphStyle + "}img{" + imageStyle + "}h1,h2,h3,h4,h5,h6{" + outlineStyle + "}video,audio{" + mediaStyle + "}";
    }

    private String read(int section) {
        // An out-of-range number or a read failure gives an empty string, which getPageContent
        // returns as is.
        if (section < 1 || section > sections.size()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(new File(pathRoot + sections.get(section - 1)).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppLog.log(e);
            return "";
        }
    }

    private String readerStyle(boolean isPaging, ReaderSettings settings) {
        StringBuilder css = new StringBuilder(style);
        if (settings != null) {
            // Locale.US keeps a dot as decimal mark, which CSS needs on devices set to a comma
            // locale; a font size of 18 becomes "font-size:18.0px" and a line spacing of 1.5
            // "line-height:1.50". The body rule opened here is closed after the optional parts.
            css.append(String.format(Locale.US, "body{font-size:%.1fpx;line-height:%.2f;margin-left:%.1fpx;margin-right:%.1fpx;",
                    settings.getFontSize(), settings.getLineSpacing(), settings.getMarginLeft(), settings.getMarginRight()));
            if (settings.getFontFamily() != null) {
                css.append("font-family:'").append(settings.getFontFamily()).append("';");
            }
            if (settings.isNightMode()) {
                css.append("background-color:#000000;color:#b0b0b0;");
            }
            // Columns are added in paging mode only, and only for a positive count.
            if (isPaging && settings.getColumnCount() > 0) {
                css.append("column-count:").append(settings.getColumnCount()).append(';');
            }
            css.append('}');
        }
        // Without settings only the applyStyle rules are wrapped.
        return "<style type=\"text/css\">" + css + "</style>";
    }

    /** The section's XHTML with the kept styles and the reader's settings put into its head. */
    public String getPageContent(int section, int rememberNumber, boolean isPaging, boolean plain, String tag, ReaderSettings settings) {
        // Set before reading, so even an empty or missing section becomes the current one.
        currentSection = section;
        String content = read(section);
        if (content.isEmpty()) {
            return "";
        }
        int head = content.indexOf("</head>");
        // Placed just before </head>, the reader rules follow the book's own styles and, by the
        // CSS cascade, win where specificity is equal; a file without a head gets the style block
        // in front of everything.
        return head < 0 ? readerStyle(isPaging, settings) + content : content.substring(0, head) + readerStyle(isPaging, settings) + content.substring(head);
    }

    /** The same, with the body starting at the element whose id is the anchor, when it has one. */
    public String getPageContentByAnchor(int section, String anchor, boolean isPaging, boolean plain, String tag, ReaderSettings settings) {
        // This call also makes the section current.
        String content = getPageContent(section, 0, isPaging, plain, tag, settings);
        // Only a double-quoted id attribute is matched; no anchor, no match or no body tag returns
        // the whole page.
        int anchorAt = anchor == null || anchor.isEmpty() ? -1 : content.indexOf("id=\"" + anchor + "\"");
        int body = content.indexOf("<body");
        if (anchorAt < 0 || body < 0) {
            return content;
        }
        int bodyEnd = content.indexOf('>', body) + 1;
        // Keeps everything up to the body start tag, then jumps to the < that opens the element
        // with the id: "<body><p>a</p><h2 id="s2">" becomes "<body><h2 id="s2">".
        return content.substring(0, bodyEnd) + content.substring(content.lastIndexOf('<', anchorAt));
    }

    public String getPageText(int section) {
        // Drops the head with its title and styles, then swaps each tag for a space so words on
        // either side stay apart; entities are not decoded here.
        String content = read(section).replaceAll("(?s)<head.*?</head>", " ").replaceAll("<[^>]*>", " ");
        return StringUtil.cleanText(convertText(content));
    }

    public ArrayList<String> getPageTexts() {
        // Index 0 holds section 1; every section file is read.
        ArrayList<String> texts = new ArrayList<>();
        for (int section = 1; section <= sections.size(); section++) {
            texts.add(getPageText(section));
        }
        return texts;
    }

    /** The section's TOC text, decoded and cleaned; "" when the TOC has none. */
    public String getPageTitle(int section) {
        // The first entry with text for the section wins, in TOC order.
        for (EpubToc toc : tocList) {
            if (toc.m_nChapter == section && toc.m_szText != null) {
                return StringUtil.cleanText(convertText(toc.m_szText));
            }
        }
        return "";
    }

    public String getPageHref(int section) {
        return section < 1 || section > sections.size() ? "" : sections.get(section - 1);
    }

    public String getPageFileName(int section) {
        String href = getPageHref(section);
        // Keeps the last path segment: "text/c1.xhtml" gives "c1.xhtml"; an out-of-range section
        // gives an empty name.
        return href.substring(href.lastIndexOf('/') + 1);
    }

    /** The OPF's folder, ending in a separator. */
    public String getPathRoot() {
        return pathRoot;
    }

    public String getLinkRoot() {
        return "file://" + pathRoot;
    }

    public String getPageUrl(int section) {
        // An out-of-range section gives just the folder URL.
        return getLinkRoot() + getPageHref(section);
    }

    public boolean hasAnchor(String id) {
        // Reads each section file from disk on every call and stops at the first with a
        // double-quoted id match.
        for (int section = 1; section <= sections.size(); section++) {
            if (read(section).contains("id=\"" + id + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** The book's file at the path, with its MIME type from the manifest; null when missing. */
    public WebResourceResponse loadResource(String bookPath, String absolutePath, int type) {
        // Accepts a file URL or a path; a relative path is resolved against bookPath, not
        // pathRoot.
        String path = absolutePath.startsWith("file://") ? absolutePath.substring("file://".length()) : absolutePath;
        File file = new File(path).isAbsolute() ? new File(path) : new File(bookPath, path);
        if (!file.isFile()) {
            return null;
        }
        String mimeType = "application/octet-stream";
        // Compares absolute paths against each manifest href under pathRoot; a file not in the
        // manifest keeps the generic binary type.
        for (Map.Entry<String, String> item : hrefs.entrySet()) {
            if (new File(pathRoot + item.getValue()).getAbsolutePath().equals(file.getAbsolutePath())) {
                mimeType = mediaTypes.get(item.getKey());
            }
        }
        try {
            // The stream stays open and is handed to the response; UTF-8 is given as the encoding
            // for every file type.
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            AppLog.log(e);
            return null;
        }
    }

    public Bitmap getImage(String absolutePath) {
        // BitmapFactory returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(absolutePath);
    }

    public int getChapterCount() {
        return sections.size();
    }

    /** The section's pages, estimated from its text length and the screen size; at least 1. */
    public int getPageCount(int section) {
        // Characters per line times lines per screen, at least 1 for tiny screens; 1080 by 1920
        // gives 67 times 68, that is 4556.
        int charsPerPage = Math.max(1, (screenWidth / CHAR_WIDTH) * (screenHeight / LINE_HEIGHT));
        // Ceiling division: 10000 characters at 4556 per page gives 3 pages, and an empty section
        // still counts as 1. The section is reread and stripped on each call.
        return Math.max(1, (getPageText(section).length() + charsPerPage - 1) / charsPerPage);
    }

    public int getTotalPages() {
        int total = 0;
        for (int section = 1; section <= sections.size(); section++) {
            // Reads every section, so the cost grows with the book.
            total += getPageCount(section);
        }
        return total;
    }

    /** The book page where the section last asked for starts; 0 before any. */
    public int getCurrentPage() {
        int page = 1;
        // Adds the pages of the sections before the current one: with 3 and 2 pages before section
        // 3, it starts on page 6.
        for (int section = 1; section < currentSection; section++) {
            page += getPageCount(section);
        }
        return currentSection < 1 ? 0 : page;
    }

    public boolean hasPreviousPage() {
        // Counts whole sections only, so this is false anywhere in section 1.
        return currentSection > 1;
    }

    public boolean hasNextPage() {
        // True while a later section exists, or when the last section's estimate exceeds one page;
        // false before any section is shown.
        return currentSection >= 1 && (currentSection < sections.size() || getPageCount(currentSection) > 1);
    }

    public boolean hasNextChapter() {
        return currentSection >= 1 && currentSection < sections.size();
    }

    public void release() {
        // Clears only what setBookPath fills; the screen size and applyStyle's CSS stay.
        hrefs.clear();
        mediaTypes.clear();
        sections.clear();
        tocList.clear();
        pathRoot = "";
        currentSection = 0;
    }
}
