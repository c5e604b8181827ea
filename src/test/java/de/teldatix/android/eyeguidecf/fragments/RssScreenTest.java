/*
 * Serves a one-item RSS feed from a local HTTP server, installs the content, and opens the news
 * tab by its link. waitFor polls until the item is on screen, because the feed is loaded over
 * HTTP. The test uses FeedLoader's count of new items to show that viewing the feed marks it as
 * read. It also parses the same bytes with RssParser to check how links in the item content are
 * rewritten. The server is stopped after each test.
 */
package de.teldatix.android.eyeguidecf.fragments;

import static de.teldatix.android.eyeguidecf.AppTestSupport.open;
import static de.teldatix.android.eyeguidecf.AppTestSupport.screenTexts;
import static de.teldatix.android.eyeguidecf.AppTestSupport.tapRow;
import static de.teldatix.android.eyeguidecf.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.AppTestSupport;
import de.teldatix.android.eyeguidecf.activities.EgcfFragmentActivity;
import de.teldatix.android.eyeguidecf.tracking.FeedLoader;
import de.teldatix.android.eyeguidecf.util.RssItem;
import de.teldatix.android.eyeguidecf.util.RssParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** The news tab reads the feed that the content's uicustom names. */
@RunWith(RobolectricTestRunner.class)
public class RssScreenTest {

    private HttpServer server;

    /**
     * Runs after every test, including failing ones, so the server does not stay bound for the
     * next test.
     */
    @After
    public void stopServer() {
        AppTestSupport.stopServing(server);
    }

    @Test
    public void feedItemsAreListedAndOpenAndAreNoLongerNew() throws Exception {
        // The content:encoded part holds two links in the feed's own link form. They are the input
        // for the anchor check below.
        byte[] feed = ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
                + "<item><title>Congress opens</title><link>http://localhost/1</link>"
                + "<description>Welcome</description><content:encoded><![CDATA[<link http://a>A</link> <link http://b>B</link>]]></content:encoded><pubDate>Wed, 10 Jun 2015 09:00:00 +0200</pubDate></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
        // The path matters: the installed content names the feed it reads.
        server = AppTestSupport.serve("/news.xml", feed);

        // Installing the content is what points FeedLoader at the local feed, so it must come
        // before counting.
        AppTestSupport.install();
        // Every item is new until the feed is first viewed; viewing it saves the time.
        assertEquals(1, FeedLoader.getInstance().countItems(0));
        EgcfFragmentActivity activity = open("eular2015://rss_reader?rssFeedIndex=0");
        // The screen fills in only after the HTTP fetch, so the test waits for the item title
        // rather than asserting at once.
        waitFor(() -> screenTexts(activity).contains("Congress opens"));
        assertEquals(RssViewerFragment.class, activity.getLeftFragment().getClass());
        assertEquals(0, FeedLoader.getInstance().countItems(0));
        // Each link of the item's content becomes a whole anchor.
        String content = Uri.decode(((RssItem) new RssParser().parse(new ByteArrayInputStream(feed)).get(0)).getContent());
        assertTrue(content, content.endsWith("<a href=\"http://a\">A</a> <a href=\"http://b\">B</a>"));
        // Tapping the item opens its page in a WebFragment.
        tapRow(activity, "Congress opens");
        assertEquals(WebFragment.class, activity.getLeftFragment().getClass());
    }
}
