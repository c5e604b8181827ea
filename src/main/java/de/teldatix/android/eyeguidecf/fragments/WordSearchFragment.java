/*
 * Turns the text in the filter field into word suggestions and opens the one the user picks.
 * FilterTextWatcher writes each edit to query and reposts showErrorTask on handler with a DELAY_MS
 * delay. loadData normalises query, builds a prefix query on the wordlist's word and code columns,
 * and fills results, which showData wraps in a SearchResultAdapter. A tapped suggestion goes
 * through search, which checks the words, falls back to a shortened guess, and opens
 * AppUris.pdfUri for the word. The keyboard is shown and hidden by tasks posted on the same
 * handler.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.tracking.ContentUpdater;
import de.teldatix.android.eyeguidecf.util.AppInitializer;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Search screen. Typed words are matched against the wordlist table by word prefix and by stemmed
 * or phonetic code. Picking a result opens its content URI.
 */
public class WordSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Written by FilterTextWatcher on every edit and rewritten in loadData with runs of spaces
	 * collapsed.
	 */
	String query;
	EditText filterEdit;
	/**
	 * Set true by edits and by loadData, and false once search opens a result.
	 */
	boolean searchEnabled = true;
	private SearchResultAdapter adapter;
	private ListView resultList;
	/**
	 * Raw list of SearchResult rows; it is replaced with the matches on each search and cleared
	 * for a blank query.
	 */
	private ArrayList results;
	private Context context;
	/**
	 * The text named in the invalid-query toast and in dialogs 19 and 20.
	 */
	private String invalidQuery;
	/**
	 * The last shortened query that search retried with; dialog 20 shows it beside invalidQuery.
	 */
	private String guessQuery;

	/**
	 * Created in createContentView and shared with FilterTextWatcher and the keyboard tasks, which
	 * all post to the thread that built the view.
	 */
	Handler handler;
	View rootView;
	/**
	 * Query from the fragment arguments, held until restoreState puts it into the field.
	 */
	private String pendingQuery;

	/**
	 * Pause in milliseconds that FilterTextWatcher waits after the last edit. It is static and not
	 * final, so a change applies to every instance.
	 */
	static int DELAY_MS = 1000;

	/**
	 * Both keyboard tasks are single instances, so removeCallbacks can cancel one that is already
	 * queued.
	 */
	private Runnable showKeyboardTask = new ShowKeyboardRunnable(this);

	private Runnable hideKeyboardTask = new HideKeyboardRunnable(this);

	@Override
	protected boolean keepsBackStack() {
		return true;
	}

	@Override
	protected boolean usesOptionsMenu() {
		return true;
	}

	@Override
	public void onLeave() {
		// The handler and rootView are both set in createView, so a null rootView means the
		// keyboard tasks cannot be posted yet.
		if (rootView != null) {
			// Dropping a queued show task first keeps it from reopening the keyboard after this
			// hide.
			handler.removeCallbacks(showKeyboardTask);
			handler.post(hideKeyboardTask);
		}
	}

	@Override
	protected void loadData() {
		// A blank query leaves an empty result list and runs no database query. query must not be
		// null; createView starts it as "".
		if (TextUtils.isEmpty(query.trim())) {
			if (this.results != null) {
				this.results.clear();
			} else {
				results = new ArrayList();
			}
			Logger.logInfo("query is empty");
			return;
		}

		// Turns editor-triggered searches back on; search() turns them off when it opens a result.
		searchEnabled = true;
		Logger.logInfo("Searching for " + query);

		// Both encoders are made for every search; which one is used depends on the content
		// language.
		final org.apache.commons.codec.language.ColognePhonetic germanStemmer = new org.apache.commons.codec.language.ColognePhonetic();
		final org.apache.commons.codec.language.DoubleMetaphone phonetic = new org.apache.commons.codec.language.DoubleMetaphone();

		/* Manually remove multiple and leading or trailing whitespace characters */
		query = query.replaceAll(" +", " ").trim();

		/* Tokenize the query on whitespace and stem or phoneticize each token */
		final String[] tokens = query.split(" ");

		final String[] matchStems = new String[tokens.length];
		// Holds one code per kept token, in token order; only the first code is used in the query.
		final ArrayList stems = new ArrayList();

		for (int i = 0; i < tokens.length; i++) {
			// German content is stemmed. Any other language gets a phonetic code built from the
			// word with its first letter replaced by "A".
			if (ContentUpdater.getContentLanguage().equals("de")) {
				String stem = germanStemmer.colognePhonetic(tokens[i]);
				// Stems of one character are dropped, so a one-letter German token adds no code
				// match.
				if (stem.length() > 1) {
					stems.add(stem);
				}
			} else {
				String word = tokens[i];
				String fristLetter = word.substring(0, 1);
				String bodyLetter = word.substring(1, word.length());
				String cologne = "A" + bodyLetter;

				/* Strip all characters other than letters and digits */
				cologne = cologne.replaceAll("[^a-z0-9A-Z]", "");
				// The strip before encoding also removes letters outside a-z and A-Z from the
				// body, while fristLetter keeps the first character exactly as typed.
				String phoneticprimay = phonetic.doubleMetaphone(cologne);
				// The first character of the code is dropped, and the word's own first letter,
				// uppercased, takes its place.
				String wordPhonetic = phoneticprimay.substring(1,
						phoneticprimay.length());

				wordPhonetic = fristLetter.toUpperCase() + wordPhonetic;
				stems.add(wordPhonetic);
			}
		}

		/* Set up our query */
		String wordQuery = "SELECT * FROM wordlist" + " WHERE wordlist.word"
				+ " LIKE " + DatabaseUtils.sqlEscapeString(tokens[0] + "%");

		// Only the first token and the first stem are matched, each as an escaped prefix such as
		// 'hea%'. Code matches come first in the UNION, which also drops duplicate rows.
		if (!stems.isEmpty()) {
			String codeQuery = "SELECT * FROM wordlist" + " WHERE wordlist.code"
					+ " LIKE "
					+ DatabaseUtils.sqlEscapeString(stems.get(0) + "%");
			wordQuery = codeQuery + " UNION " + wordQuery;
		}

		Cursor c = null;
		// 判断table是否存在
		Cursor conCur = PublicDbDao.INSTANCE
				.query("SELECT name FROM sqlite_master WHERE type ='table' AND name = 'wordlist'");
		// The table check only logs. The query runs either way, and a failure there leaves c null.
		if (conCur.getCount() > 0) {
			Logger.logInfo("Wordlist does exists");
		} else {
			Logger.logInfo("Wordlist does NOT exist");
		}
		conCur.close();
		// A failing query is logged and then handled the same as no match.
		try {

			c = PublicDbDao.INSTANCE.query(wordQuery);
		} catch (Exception e) {
			Logger.logException(e);
		}

		final ArrayList matches = new ArrayList();
		if (c != null && c.getCount() > 0) {
			Logger.logInfo("Found " + c.getCount() + " results");
			// The first row is read before the loop because moveToNext advances past the current
			// row; reading only inside the loop would skip it.
			c.moveToFirst();
			matches.add(new SearchResult(this, AppUtils.getColumnString(c,
					"word"), AppUtils.getColumnString(c, "num_distinct")));
			while (c.moveToNext()) {
				matches.add(new SearchResult(this, AppUtils.getColumnString(c,
						"word"), AppUtils.getColumnString(c, "num_distinct")));
			}

			// Sorting uses SearchResult.compareTo, which ranks rows by distance to the current
			// query.
			if (matches.size() > 1) {
				// Sorting of ArrayList is only needed if more than one element
				// is present
				Collections.sort(matches);
			}

			// Rows are clickable only when real matches exist.
			resultList.setClickable(true);
			resultList.setOnItemClickListener(this);

			// The cursor is closed once its values are copied into SearchResult objects.
			results = matches;
			c.close();
			c = null;
		} else {
			if (c != null) {
				c.close();
				c = null;
			}

			results = matches;
			// When nothing matched, a single message row with an empty count takes the place of
			// results.
			results.add(new SearchResult(this, getString(R.string.search_no_result)
					+ " \"" + query + "\"", ""));
			// Turning clicks off keeps the message row from being passed to search as if it were a
			// word.
			resultList.setClickable(false);
			resultList.setOnItemClickListener(null);
		}
	}

	@Override
	protected void showData() {
		// The adapter wraps the results list object as it is at this call.
		adapter = new SearchResultAdapter(this, getActivity(), results);
		resultList.setAdapter(adapter);
	}

	@Override
	protected void restoreState() {
		super.restoreState();
		// A query passed in the arguments fills the field once and is then cleared, so later
		// restores keep what the user typed.
		if (!TextUtils.isEmpty(pendingQuery)) {
			filterEdit.setText(pendingQuery);
			pendingQuery = null;
		}
	}

	@Override
	public void saveState() {
		// Only a non-empty query is saved, under "query".
		if (!TextUtils.isEmpty(query)) {
			Bundle resultLi = new Bundle();
			resultLi.putString("query", query);
			navigator.saveTabBundle(true, resultLi);
		}
		super.saveState();
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_generic_list,
				container, false);
		rootView = fragmentView;
		context = getActivity();
		// handler and rootView are set here; onLeave and FilterTextWatcher check for them before
		// posting.
		handler = new Handler();
		resultList = (ListView) fragmentView
				.findViewById(R.id.generic_list_view);
		filterEdit = (EditText) fragmentView.findViewById(R.id.generic_filter);
		filterEdit.setHint(R.string.search_text);
		filterEdit.setVisibility(View.VISIBLE);
		filterEdit.setTextColor(Color.BLACK);
		filterEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		filterEdit.requestFocus();

		// query is reset before the watcher is attached, so loadData has a non-null value even
		// before the first edit.
		query = "";
		filterEdit.setOnEditorActionListener(new SearchEditorActionListener(
				this));
		filterEdit.addTextChangedListener(filterWatcher);
		Bundle fragmentArguments = getArguments();
		// pendingQuery is applied later in restoreQuery, not here.
		pendingQuery = fragmentArguments != null ? fragmentArguments
				.getString("query") : null;

		return fragmentView;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		// Passing true logs the picked word together with the typed query.
		SearchResult sres = (SearchResult) adapter.getItem(position);
		search(sres.getWord(), true);
	}

	/**
	 * Built together with the instance, before createContentView runs. The same object is removed
	 * in onDestroy, and a new watcher there would not match.
	 */
	private TextWatcher filterWatcher = new FilterTextWatcher(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The watcher is removed before the field text is saved as "last_suggestion". Empty text
		// saves nothing.
		filterEdit.removeTextChangedListener(filterWatcher);
		Bundle resultLi = new Bundle();
		// Unlike saveState, this stores the raw field text under "last_suggestion", even if that
		// text was never searched.
		if (!TextUtils.isEmpty(filterEdit.getText().toString())) {
			resultLi.putString("last_suggestion", filterEdit.getText()
					.toString());
			navigator.saveTabBundle(true, resultLi);
		}
	}

	/**
	 * Reposted by FilterTextWatcher after each edit with a DELAY_MS delay.
	 */
	Runnable showErrorTask = new SearchTaskStarter(this);

	void search(String q, boolean written) {
		// A failure in logSearchResult is ignored so the URI still opens.
		if (isValidQuery(q)) {
			// The picked word goes into the URI, not the typed query; query is only passed to
			// logSearchResult.
			Uri contentUri = AppUris.pdfUri(q);
			// Editor-driven searches stay off after a result opens, until the next edit or
			// loadData turns them back on.
			searchEnabled = false;
			if (written) {
				try {
					AppInitializer.getInstance().logSearchResult(q, query);
				} catch (Exception e) {
				}
			}
			navigator.startFragment(contentUri, true);
		} else {
			// An invalid query is retried with its long tokens, e.g. "a big heart" becomes "big
			// heart". A non-empty guess always passes isValidQuery, so this recurses at most once.
			String qguess = buildGuessQuery(q);
			// For example, "ab cd" gives an empty guess and ends in the toast, while "new drug
			// trial data" fails on its four tokens and is retried as "new drug trial", which
			// passes.
			if (!TextUtils.isEmpty(qguess)) {
				guessQuery = qguess;
				search(guessQuery, written);
			} else {
				// If no token is long enough, a long toast names the query.
				invalidQuery = q;
				Toast.makeText(
						getActivity(),
						String.format(getString(R.string.search_invalid),
								"\"" + invalidQuery + "\""), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Valid means at most three tokens, each three or more characters, after trimming and
	 * collapsing spaces. "new drug trial" passes; "an x-ray" fails on "an".
	 */
	private boolean isValidQuery(String q) {
		// A blank q splits into one empty token, which is shorter than 3, so it fails. Four long
		// tokens fail as well.
		boolean ok = false;
		String[] tokens = q.trim().replaceAll(" +", " ").split(" ");
		if (tokens.length <= 3) {
			ok = true;
			for (int i = 0; i < tokens.length; i++) {
				if (tokens[i].length() < 3) {
					ok = false;
					break;
				}
			}
		}
		return ok;
	}

	/**
	 * Keeps up to the first three tokens longer than two characters. Returns "" when none qualify.
	 */
	private String buildGuessQuery(String q) {
		// i counts the kept tokens so that at most three are appended; for example, "a big red
		// heart ache" gives "big red heart".
		int i = 0;
		StringBuilder guessquery = new StringBuilder();
		String[] tokens = q.trim().replaceAll(" +", " ").split(" ");
		for (int j = 0; j < tokens.length; j++) {
			if (tokens[j].length() > 2 && i < 3) {
				guessquery.append(tokens[j]).append(" ");
				i++;
			}
		}
		return !TextUtils.isEmpty(guessquery.toString()) ? guessquery
				.toString().trim() : "";
	}

	@Override
	public void prepareDialog(int id, Dialog dialog) {
		// Dialogs made by createDialog can be shown again, so the message is set anew here with
		// the current invalidQuery and guessQuery.
		String message;
		switch (id) {
		case 19:
			message = String.format(getString(R.string.search_invalid), "\""
					+ invalidQuery + "\"");
			((AlertDialog) dialog).setMessage(message);
			break;
		case 20:
			message = String.format(getString(R.string.search_invalid_guess), "\""
					+ invalidQuery + "\"", "\"" + guessQuery + "\"");
			((AlertDialog) dialog).setMessage(message);
			break;
		default:
			break;
		}

	}

	@Override
	public Dialog createDialog(int id) {
		// Unknown ids return null.
		Dialog dialog = null;
		// The builder is made for every id, including unknown ones, which still return null.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		switch (id) {
		case 19:
			builder.setMessage(String.format(getString(R.string.search_invalid), "\""
					+ invalidQuery + "\""));
			builder.setCancelable(true);
			// Dialog 19 has only an Ok button; dialog 20 names both texts and asks Yes or No.
			builder.setPositiveButton("Ok", new OkDismissListener(this));
			dialog = builder.create();
			break;
		case 20:
			builder.setMessage(String.format(getString(R.string.search_invalid_guess),
					"\"" + invalidQuery + "\"", "\"" + guessQuery + "\""));
			builder.setCancelable(true);
			builder.setPositiveButton("Yes", new YesDismissListener(this));
			builder.setNegativeButton("No", new NoDismissListener(this));
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	void setKeyboardVisible(boolean visible) {
		if (visible) {
			// Hiding cancels a queued show, but showing does not cancel a queued hide.
			handler.post(showKeyboardTask);
		} else {
			handler.removeCallbacks(showKeyboardTask);
			handler.post(hideKeyboardTask);
		}
	}

}
