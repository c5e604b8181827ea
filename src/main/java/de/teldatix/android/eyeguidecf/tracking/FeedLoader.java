/*
 * Counts new items in the configured RSS feeds and keeps the parsed items in memory. A feed index
 * selects a URL from the rssFeeds array of the UI customization. countNewItems downloads and
 * parses that feed, compares each item's publication date with the time saveRequestTime stored
 * under a per-URL preference, and caches the parsed list by URL string for getCachedItems.
 */
package de.teldatix.android.eyeguidecf.tracking;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.RssItem;
import de.teldatix.android.eyeguidecf.util.RssParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class FeedLoader {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static FeedLoader instance = null;
    /**
     * Maps a feed URL string to the item list from its last successful parse.
     */
    private final Map feedCache = new HashMap();

    private FeedLoader() {
    }

    /**
     * Reads the stream to its end in 16 KB chunks and returns all bytes; closing is left to the
     * caller.
     */
    private byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];

        int bytesRead;
        while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, bytesRead);
        }

        out.flush();
        return out.toByteArray();
    }

    public static FeedLoader getInstance() {
        if (instance == null) {
            instance = new FeedLoader();
        }

        return instance;
    }

    /**
     * An out-of-range index or malformed URL makes getFeedUrl return null, which becomes an
     * Exception rethrown unchecked through sneakyThrow.
     */
    public long countItems(int id) {
        try {
            URL url = this.getFeedUrl(id);
            if (url == null) {
                throw new Exception("Feed URL for index(" + Integer.toString(id) + ") does not exists!");
            } else {
                return this.countNewItems(url);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public long countNewItems(URL url) throws IOException, XmlPullParserException {
        try {
            long count = 0;
            URLConnection connection = url.openConnection();
            InputStream in = connection.getInputStream();
            byte[] xmlContent;
            try {
                // Buffers the whole body so the stream is closed before parsing begins.
                xmlContent = this.readAll(in);
            } finally {
                in.close();
            }
            RssParser parser = new RssParser();
            List rssItems = parser.parse(new ByteArrayInputStream(xmlContent));
            String timestampText = EyeGuideCFApp.getInstance().getPreferenceOrDefault("rss_req_" + url.toString(), (String) null);
            // With no stored request time, every parsed item counts as new.
            if (timestampText == null) {
                count = rssItems.size();
            } else {
                long requestTimestamp = AppUtils.parseTimestamp(timestampText);
                Iterator iterator = rssItems.iterator();

                while (iterator.hasNext()) {
                    RssItem item = (RssItem) iterator.next();
                    Date pubDate = item.getPubDate();
                    // Items without a publication date are never counted. Each date goes through
                    // formatCompactDate and then parseTimestamp, the parser used on the stored
                    // text; if the stored time parses to 100 and two items to 150 and 80, the
                    // count is 1.
                    if (pubDate != null) {
                        String formattedPubDate = AppUtils.formatCompactDate(pubDate);
                        long pubTimestamp = AppUtils.parseTimestamp(formattedPubDate);
                        if (pubTimestamp > requestTimestamp) {
                            ++count;
                        }
                    }
                }
            }

            // Replaces any earlier list for this URL, even when nothing new was found.
            this.feedCache.put(url.toString(), rssItems);
            return count;
        } catch (Exception e) {
            Logger.logExceptionFrom(FeedLoader.class, e);
            // Logs, then rethrows the same exception.
            throw e;
        }
    }

    public int getFeedCount() {
        Object[] entry = (Object[]) EyeGuideCFApp.getInstance().getUiCustom().get("rssFeeds");
        return entry != null ? entry.length : 0;
    }

    public URL getFeedUrl(int id) {
        Object[] entry = (Object[]) EyeGuideCFApp.getInstance().getUiCustom().get("rssFeeds");
        // A negative index, one past the end, or a missing rssFeeds entry returns null.
        if (entry != null && id >= 0 && id < entry.length) {
            try {
                return new URL((String) entry[id]);
            } catch (MalformedURLException e) {
                Logger.logExceptionFrom(FeedLoader.class, e);
            }
        }

        return null;
    }

    public List getCachedItems(URL url) {
        return (List) this.feedCache.get(url.toString());
    }

    public void removeCachedFeed(URL url) {
        this.feedCache.remove(url.toString());
    }

    /**
     * Stores the current time under 'rss_req_' plus the URL, the key countNewItems compares
     * against.
     */
    public void saveRequestTime(URL url) {
        String timestamp = AppUtils.formatNow();
        EyeGuideCFApp.getInstance().setPreference("rss_req_" + url.toString(), timestamp);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
