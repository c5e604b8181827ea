/*
 * Fetches one item count per feed in the background, then pushes each count into the page by
 * calling its setRSSCount(index, count) script. queryRssCounts walks feed indexes 0 to
 * getFeedCount()-1, and onPostExecute replays the list in the same order, so a list position
 * equals a feed index.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.os.AsyncTask;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.tracking.FeedLoader;

import java.util.ArrayList;
import java.util.List;

final class RssCountTask extends AsyncTask
{
    final WebFragment webFragment;

    public RssCountTask(WebFragment webFragment){this.webFragment = webFragment;}

    protected Object queryRssCounts(Void... args)
    {
        ArrayList<Long> result = new ArrayList<Long>();

        int channelLength = FeedLoader.getInstance().getFeedCount();

        for( int index = 0; index < channelLength; index++ )
        {
            long count = 0;
            try
            {
                count = FeedLoader.getInstance().countItems( index );
                result.add( count );
            }
            catch( Exception e )
            {
                Logger.logExceptionFrom( RssCountTask.class, e );
                result.add( 0L );
            }
        }
        return result;
    }

    @Override
    protected Object doInBackground( Object[] params )
    {
        return this.queryRssCounts((Void[]) params);
    }

    @Override
    protected void onPostExecute( Object obj)
    {
        if( obj != null && !(obj instanceof Exception) )
        {
            @SuppressWarnings( "unchecked" )
            List<Long> data = (List<Long>) obj;

            for( int index = 0; index < data.size(); index++ )
            {
                webFragment.webView.loadUrl( "javascript: setRSSCount(" + Integer.toString( index ) + "," + Long.toString( data.get( index ).longValue() ) + ");" );
            }
        }
    }
}
