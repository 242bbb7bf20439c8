/*
 * Models a paged book as index pages followed by content pages, with nowPage as the single cursor
 * that every navigation and click method moves. initBook parses data.xml into the two lists and
 * starts on the first index page. After each move the page is re-initialised through Page.init
 * with four flags derived from showTranslate, bookversion and yuwenflag. fillLastRow lets a
 * content page whose isEnd is false borrow the first row of the following page.
 */
package com.torsavo.syjxv2.android.mvc;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Book {
    public Page coverPage;
    public ArrayList<Page> indexPageList;   //目录
    public ArrayList<Page> contentPageList; //内容

    public Page nowPage;                    //当前页
    public int indexnum;                    //目录总页数
    public int contentnum;                  //内容总页数
    public Row nowWordItem;
    public int showTranslate;               //显示方式
    public int bookversion;                 //1为老书
    public int yuwenflag;                 //1为有语文书，0为没有语文书

    public void print() {
        for (Page page : indexPageList) {
            page.print();
        }
    }

    public Book() {
        indexPageList = new ArrayList<>();
        contentPageList = new ArrayList<>();
    }

    /**
     * 重新加载当前页
     */
    public void now() {
        // Reloads by pageId, so a page's pageId must equal its position in its list; initBook
        // shifts index ids down by one for that reason.
        if (nowPage.getClass() == PageContent.class) {
            nowPage = contentPageList.get(nowPage.pageId);
        } else {
            nowPage = indexPageList.get(nowPage.pageId);
        }
        nowPage.init(isWeiXueHan(), isLetter(),isOld(),isyuwen());
        fillLastRow();
        nowPage.print();
    }

    /**
     * 翻页按钮
     *
     * @param context 用于显示提示
     */
    public void next(Context context) {
        if (nowPage.getClass() == PageContent.class) {
            // contentnum was incremented once in initBook, so with an XML contentnum of 10 this
            // branch is taken when pageId is 10.
            if (nowPage.pageId == contentnum - 1) {
                // A null context skips the message, but nowPage still stays on this page and is
                // re-initialised below.
                if (context != null) {
                    Toast t=Toast.makeText(context, "\u5f53\u524d\u5df2\u662f\u6700\u540e\u4e00\u9875", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            } else {
                nowPage = contentPageList.get(nowPage.pageId + 1);
            }
        } else {
            // Leaving the last index page goes to the first content page.
            if (nowPage.pageId == indexnum - 1) {
                nowPage = contentPageList.get(0);
            } else {
                nowPage = indexPageList.get(nowPage.pageId + 1);
            }
        }
        nowPage.init(isWeiXueHan(), isLetter(),isOld(),isyuwen());
        fillLastRow();
        nowPage.print();
    }

    /**
     * Same stepping as next, without the message, fillLastRow or print; fillLastRow uses it to
     * load the following page, and on the last content page it stays put and only re-initialises.
     */
    public void next1() {
        if (nowPage.getClass() == PageContent.class) {
            if (nowPage.pageId != contentnum - 1) {
                nowPage = contentPageList.get(nowPage.pageId + 1);
            }
        } else {
            if (nowPage.pageId == indexnum - 1) {
                nowPage = contentPageList.get(0);
            } else {
                nowPage = indexPageList.get(nowPage.pageId + 1);
            }
        }
        nowPage.init(isWeiXueHan(), isLetter(),isOld(),isyuwen());

    }

    /**
     * 翻页按钮
     *
     */
    public void prev() {
        if (nowPage.getClass() == PageContent.class) {
            // Stepping back from content page 0 lands on the last index page; on index page 0
            // nowPage stays and is only re-initialised.
            if (nowPage.pageId == 0) {
                nowPage = indexPageList.get(indexnum-1);
            } else {
                nowPage = contentPageList.get(nowPage.pageId - 1);
            }
        } else {
            if (nowPage.pageId == 0) {
            } else {
                nowPage = indexPageList.get(nowPage.pageId - 1);
            }
        }
        nowPage.init(isWeiXueHan(), isLetter(),isOld(),isyuwen());
        fillLastRow();
        nowPage.print();
    }


    /**
     * 填补nowPage的最后一行
     */
    public void fillLastRow() {
        /**这个页仍然需要填写最后一行**/

        if (!nowPage.isEnd) {
            // Only content pages are expected to have isEnd false, since the cast throws
            // ClassCastException otherwise. The current page is kept in tempPage because next1
            // replaces nowPage.
            PageContent tempPage = (PageContent) nowPage;
            // 注意深拷贝还是浅拷贝
            next1();
            // On success the row is appended, the cursor returns to tempPage, and isEnd set to
            // true stops a later call from appending the row again while this page object keeps
            // that flag.
            if (((PageContent) nowPage).rowList.size() > 0) {
                tempPage.addNextPageFirstRow(((PageContent) nowPage).rowList.get(0));

                nowPage = tempPage;
                nowPage.isEnd = true;
            } else {
                // A next page with no rows has nothing to give: stay on this page.
                nowPage = tempPage;
            }
        }
    }

    public void returnCatalogue() {
        nowPage = indexPageList.get(0);
    }

    /**
     * Prints every row of the current content page, then returns the row at the given position; it
     * assumes nowPage is a PageContent and the index is in range.
     */
    public Row getClickRowInContentById(int index) {
        PageContent cont = (PageContent) nowPage;
        for (Row r : cont.rowList) {
            r.print();
        }
        return cont.rowList.get(index);
    }


    public void showPage() {

    }


    /**
     * showTranslate为0时的显示方式
     */
    public boolean isWeiXueHan() {
        // The four flag methods turn the int settings into the booleans passed, in this order, to
        // every Page.init call: showTranslate 0 and 2 select two display modes, and bookversion 1
        // and yuwenflag 1 mean true.
        if (showTranslate == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * showTranslate为2时的显示方式
     */
    public boolean isLetter() {
        if (showTranslate == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否老书
     */
    public boolean isOld() {
        if (bookversion == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否有语文书
     */
    public boolean isyuwen() {
        if (yuwenflag == 1) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * On目录点击事件 说明 此处不重新绘制了，而是还可以继续点击
     *
     * @param x 点击的位置坐标x
     * @param y 点击的位置坐标y
     */
    public int clickIndexPage(int x, int y) {

        // -1 means the point hit no entry; any other value is used directly as a position in
        // contentPageList, and that page is then initialised and its last row filled. The index is
        // returned either way.
        int clickIndex = nowPage.getClickIndex(x, y);
        if (clickIndex == -1) {
            System.out.println("Book:click:点击到无效的位置");
        } else {
            nowPage = contentPageList.get(clickIndex);
            nowPage.init(isWeiXueHan(), isLetter(),isOld(),isyuwen());
            //特殊的 这里需要填满才能用
            fillLastRow();
        }
        return clickIndex;
    }

    /**
     * On内容页点击事件 说明 此处不重新绘制了，而是还可以继续点击
     *
     * @param x 点击的位置坐标x
     * @param y 点击的位置坐标y
     */
    public int clickContentPage(int x, int y) {
        // Only reports the entry hit on the current page; nowPage is not changed.
        int clickIndex = nowPage.getClickIndex(x, y);
        if (clickIndex == -1) {
            System.out.println("Book:clickContentPage:点击到无效的位置");
        }
        return clickIndex;
    }

    /*
       静态方法 初始化
     */
    public static Book initBook(String xmlPath) throws Exception {

        // For a base path books/a the folders become books/a/png/, books/a/m4a/ and
        // books/a/scale/, and the parsed file is books/a/data.xml.
        String pngDirs = xmlPath + "/png/";         //png所在的文件夹
        String audioDirs = xmlPath + "/m4a/";     //音频文件所在的文件夹
        String txtDirs = xmlPath + "/scale/";       //缩放文件所在的文件夹
        xmlPath += "/data.xml";
        Book reBook = new Book();

        File file = new File(xmlPath);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 不解析外部实体
        try {
            // Turns off external general and parameter entities; a parser that rejects these
            // features keeps its defaults instead of failing.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // 当前解析器不支持这些特性
        }
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.parse(file);
        document.normalize();

        NodeList nodeList = document.getElementsByTagName("book");
        Element book = (Element) nodeList.item(0);

        // indexnum, contentnum and showTranslate are required: a missing tag makes item(0) return
        // null and the call throws, aborting initBook.
        String indexnum = book.getElementsByTagName("indexnum").item(0).getTextContent();
        reBook.indexnum = Integer.parseInt(indexnum);

        String contentnum = book.getElementsByTagName("contentnum").item(0).getTextContent();
        reBook.contentnum = Integer.parseInt(contentnum);

        String showTranslate = book.getElementsByTagName("showTranslate").item(0).getTextContent();
        reBook.showTranslate = Integer.parseInt(showTranslate);

        // version and yuwenFlag are optional; a missing tag or a non-numeric value falls back to 1
        // and 0 respectively.
        try {
            String version = book.getElementsByTagName("version").item(0).getTextContent();
            reBook.bookversion = Integer.parseInt(version);
            System.out.println("BookVersion可以获取" + reBook.bookversion );
        } catch (Exception e) {
            reBook.bookversion = 1;
            System.out.println("没有BookVersion标签 默认的书的版本为1" );
        }

        try {
            String yuwen = book.getElementsByTagName("yuwenFlag").item(0).getTextContent();
            reBook.yuwenflag = Integer.parseInt(yuwen);
            System.out.println("yuwenflag可以获取" + reBook.yuwenflag );
        } catch (Exception e) {
            reBook.yuwenflag = 0;
            System.out.println("没有yuwenflag标签 默认的书的版本为0" );
        }
        //index INDEX
        NodeList indexList = book.getElementsByTagName("index");
        for (int i = 0; i < indexList.getLength(); ++i) {
            PageIndex page = new PageIndex();
            // The id comes from position 0 of the attribute map, and items read key, x and y from
            // positions 0, 1 and 2; the image path keeps this unshifted id.
            String indexId = indexList.item(i).getAttributes().item(0).getNodeValue();
            page.pageId = Integer.parseInt(indexId);
            page.pngPath = pngDirs + "index" + page.pageId + ".syjx";

            Element oneIndex = (Element) indexList.item(i);
            // getElementsByTagName matches item elements at any depth below this index element.
            NodeList itemList = oneIndex.getElementsByTagName("item");
            for (int j = 0; j < itemList.getLength(); ++j) {
                Element oneItem = (Element) itemList.item(j);
                String key = oneItem.getAttributes().item(0).getNodeValue();
                String xPos = oneItem.getAttributes().item(1).getNodeValue();
                String yPos = oneItem.getAttributes().item(2).getNodeValue();
                page.addItem(Integer.parseInt(key), Integer.parseInt(xPos), Integer.parseInt(yPos));
            }
            page.print();
            reBook.indexPageList.add(page);
        }
        //page
        NodeList pageList = book.getElementsByTagName("page");
        for (int i = 0; i < pageList.getLength(); ++i) {
            PageContent page = new PageContent();
            String pageNum = pageList.item(i).getAttributes().item(0).getNodeValue();
            Element onePage = (Element) pageList.item(i);
            // A page with no audio element, or whose audio element has no attribute, fails inside
            // this block and gets a null audioPath.
            try {
                //这个地方需要处理 一旦空 就会报错
                Element oneAudio = (Element) onePage.getElementsByTagName("audio").item(0);
                //第一个属性  第0个
                String audioPath = oneAudio.getAttributes().item(0).getNodeValue();
                // Drops the last four characters and appends .syxx, so a.m4a becomes a.syxx under
                // the m4a folder.
                page.audioPath = audioDirs + audioPath.substring(0, audioPath.length() - 4) + ".syxx";
            } catch (Exception e) {
                page.audioPath = null;
            }


            // Content pages keep the XML number as pageId, which next, now and clickIndexPage use
            // as a position in contentPageList.
            page.pageId = Integer.parseInt(pageNum);
            page.pngPath = pngDirs + page.pageId + ".syjx";
            page.txtPath = txtDirs + page.pageId + ".txt";

            page.print();

            reBook.contentPageList.add(page);
        }

        //重要：最好把index的坐标统一起来 先减1 到0开始
        for (Page p : reBook.indexPageList) {
            // Shifts every index id down by one after the paths are built, so an XML id of 1 maps
            // to position 0 in indexPageList.
            p.pageId--;
        }

        // contentnum ends one above the XML value, and next compares pageId against this adjusted
        // value minus one.
        reBook.contentnum++;

        // Throws if the XML has no index element.
        reBook.nowPage = reBook.indexPageList.get(0);
        return reBook;
    }

    public boolean isIndexPage() {
        return nowPage.getClass() == PageIndex.class;
    }

    /**
     * @param index -1是目录 0~contentnum-1是内容
     */
    public void setNowPage(int index) {
        // -1 selects the first index page; any other value is a position in contentPageList.
        if (index == -1) {
            nowPage = indexPageList.get(0);
        } else {
            nowPage = contentPageList.get(index);
        }
    }

    public int getNowPageIndex() {
        if (isIndexPage()) {
            return -1;
        }
        // Returns the list position of the current content page found by indexOf, or -1 for an
        // index page.
        return contentPageList.indexOf(nowPage);
    }

    public static void main(String[] args) {
        try {
            Book b = Book.initBook("src/11744");
            b.nowPage = b.contentPageList.get(269);
            ((PageContent) b.nowPage).fillAllRow();
            b.nowPage.print();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
