/*
 * Loads a category's text note in the background and shows it in a text view, making the
 * surrounding container visible when a note exists. Without a note, the text view is cleared and
 * hidden.
 */
package de.teldatix.android.eyeguidecf.activities.tasks;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.Category;

public class TextLoadTask extends AsyncTask<Category, Void, String>
{

	private final TextView textView;
	private final ViewGroup container;

	public TextLoadTask(final TextView textView, final ViewGroup container)
	{
		this.textView = textView;
		this.container = container;
	}

	protected String loadText(final Category... params)
	{
		// Only the first category passed to execute is read.
		String text = FavoritesDatabase.INSTANCE.hasNote(params[0]) ? FavoritesDatabase.INSTANCE.getNote(params[0]) : null;
		return text;
	}

	protected void showText(String text)
	{
		// If either view was passed as null, the loaded text is dropped and nothing on screen
		// changes.
		if (textView != null && container != null) {
			if (text != null) {
				container.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);
				textView.setText(text);
			} else {
				textView.setText("");
				textView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected String doInBackground(Category... params)
	{
		return loadText(params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		showText(result);
	}

}
