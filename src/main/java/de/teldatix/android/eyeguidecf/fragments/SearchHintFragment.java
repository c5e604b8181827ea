/*
 * A fragment whose whole view is a single inflated text view. onCreate reads the query from the
 * saved state, and onCreateView, which the lifecycle runs after onCreate, picks the message from
 * that query's length.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;

/**
 * Shows a hint or a no-results message based only on the length of the restored query. It never
 * runs a search itself.
 */
public class SearchHintFragment extends Fragment
{
    /**
     * Set only in onCreate from the saved state, so on a first creation it is null.
     */
    private String query;

    private String title;

    private TextView textView;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        textView = (TextView) inflater.inflate( R.layout.text_view, container, false );
        // A null query leaves the inflated text view without text.
        if( query != null )
        {
            // Queries of one or two characters ask for more input. Three or more show the
            // no-results text.
            if( query.length() < 3 )
            {
                textView.setText( R.string.search_enter_more_chars );
            }
            else
            {
                textView.setText( R.string.no_results );
            }
        }
    	
    	// The text view itself is the root view, with no container layout around it.
    	return textView;
    }
    
    public String getTitle()
    {
    	return title;
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
    	super.onCreate( savedInstanceState );
    	
    	// Overwrites query only when the bundle carries the "query" key, so a bundle without it
    	// keeps the current value.
    	if( savedInstanceState != null && savedInstanceState.containsKey( "query" ) )
    	{
    		query = savedInstanceState.getString( "query" );
    	}
    }
}
