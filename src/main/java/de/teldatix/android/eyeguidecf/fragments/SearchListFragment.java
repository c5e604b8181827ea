/*
 * Searches one entity type and either shows or counts the hits. For the current type, a
 * build*Query method composes SQL from buildLikeClause, which requires every search term to appear
 * in one of several columns. Where the type supports notes, that SQL is widened with the ids of
 * entities whose user notes match, fetched by queryNoteIds from the favorites database.
 * getResultCount runs the SQL against PublicDbDao only to count rows, while onResume hands the
 * query to SearchListTask. A click detects the entity kind from the row's marker column alias and
 * asks the host activity to open a URI; stopping or destroying the fragment closes the public
 * database DAO.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.adapter.EntityCursorAdapter;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.Area;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.model.Person;
import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppInitializer;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.guide2015.view.IndexableListView;

public class SearchListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private String query;
	private String fragmentName;
	/**
	 * Selects which query builder getResultCount uses, and its ordinal is what is saved in the
	 * instance state.
	 */
	EntityType type;
	/**
	 * Only the talk query applies it, and it lets getResultCount run even without query text.
	 */
	String dateFilter;
	EntityCursorAdapter adapter;

	IndexableListView listView;
	protected ActivityCallbacks listener;
	/**
	 * Passed along with the clicked entity into the detail URIs and the tracking calls.
	 */
	String searchTerm;
	
	private void clearCache(){
		PublicDbDao.INSTANCE.close();
	}
	
	// Returns the ids of entities whose notes match the query as an SQL list "(id,...)", or null if none match
	String queryNoteIds(String query,int type){
		query = query.trim();
		Cursor cursor = null;
		boolean firstNote = true;
		try{
			// The notes table is filtered by the entity type ordinal and by a LIKE match on the
			// note text, using the same term rules as the entity queries.
			StringBuilder ids = new StringBuilder("SELECT entity_id ");
			ids.append(" FROM notes WHERE type = ").append(type).append(" AND ").append(buildLikeClause(new String[] {"note"}, query));
			cursor = FavoritesDatabase.INSTANCE.queryRaw(ids.toString());
			StringBuilder clause = new StringBuilder();
			if(cursor!=null){
				while(cursor.moveToNext()){
					String id = AppUtils.getColumnString(cursor, "entity_id");
					// The first id opens the list and every later id is preceded by a comma; ids
					// are quoted by sqlEscapeString, so ids 5 and 7 yield ('5','7').
					if(firstNote){
						clause.append("(");
						firstNote = false;
					}else{
						clause.append(",");
					}
					clause.append(DatabaseUtils.sqlEscapeString(id));
				}
				cursor.close();
			}
			clause.append(")");
			// With no matching notes, or a null cursor, the clause is just ")" of length 1, so
			// null is returned and the callers add no IN condition.
			return clause.length() > 2  ? clause.toString() : null;
		}catch (Exception e) {
			if(cursor!=null) cursor.close();
			Logger.logError(SearchListFragment.class.getName(), e);
		}
		return null;
	}
	
	String buildCompanyQuery(String query,String noteIds) {
		// Top-level companies (parent_id '-1' or NULL, or flag bit 2 set) match on six columns;
		// the second OR branch lets child entries match on their info text only.
		StringBuilder sb = new StringBuilder("SELECT persistente_id as _id, name as titel, halle,stand, id as company, listenicon, logo, flags FROM FIRMEN WHERE ((FIRMEN.parent_id = '-1' OR FIRMEN.parent_id IS NULL OR FIRMEN.flags&2) and ");
		sb.append(buildLikeClause(new String[] { "FIRMEN.name","FIRMEN.s_order","FIRMEN.stadt","FIRMEN.info","FIRMEN.land","FIRMEN.suchwortliste" }, query));
		sb.append(")");
		sb.append("OR (parent_id != '-1' AND ").append(buildLikeClause(new String [] {"FIRMEN.info" },query)).append(")");
		if(!TextUtils.isEmpty(noteIds)){
			sb.append(" OR ");
			sb.append("_id IN "+noteIds);
		}
		return sb.toString();
	}
	
	// Every search term has to match at least one of the fields
	private String buildLikeClause(String[] fields,String query) {
		StringBuilder sb = new StringBuilder();
		// Runs of spaces collapse to one so the split yields no empty terms; an empty query still
		// yields one empty term, giving LIKE '%%', which matches every non-null value.
		query = query.trim().replaceAll(" +", " ");
		String[] terms = query.split(" ");
		for (int t = 0; t < terms.length; t++) {
			sb.append(" (");
			for (int i = 0; i < fields.length; i++) {
				sb.append(" ").append(fields[i]).append(" LIKE ");
				// For query "eye lens" and fields {a, b} this builds ( a LIKE '%eye%' OR b LIKE
				// '%eye%' ) AND ( a LIKE '%lens%' OR b LIKE '%lens%' ).
				sb.append(DatabaseUtils.sqlEscapeString("%"+terms[t]+"%")).append(" ");
				if (i < fields.length - 1) {
					sb.append("OR");
				}else{
					sb.append(" )");
				}
			}
			if (t < terms.length - 1) {
				sb.append(" AND");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns a cursor positioned on its first row, or null when the query throws; callers check
	 * for null before counting.
	 */
	Cursor runQuery(String query) {
		Cursor cursor = null;
		try {
			cursor = PublicDbDao.INSTANCE.query(query);
			cursor.moveToFirst();
		} catch (Exception e) {
			Logger.logError(SearchListFragment.class.getName(), e);
		}
		return cursor;
	}
	
	String buildTalkQuery(String query, String noteIds) {
		StringBuilder sbLike = new StringBuilder();
		
		if(!TextUtils.isEmpty(dateFilter)){
			// The SQL from AppUtils.buildDateRangeSql is appended straight after the last LIKE
			// group inside the same parentheses, with no connective added here.
			sbLike.append(AppUtils.buildDateRangeSql("BEGINN",dateFilter));
		}
		String[] columns = new String[] { "vortraege.titel",  "vortraege.info", "vortraege.ort", "vortraege.info_lang" };
		StringBuilder where = new StringBuilder("SELECT persistente_id as _id, titel , halle,stand, id as talk, BEGINN, ENDE, s_order, kategorie, ort FROM vortraege WHERE (");
		where.append(buildLikeClause(columns, query)).append(sbLike).append(")");
		
		if(!TextUtils.isEmpty(noteIds)){
			where.append(" OR ");
			where.append("_id IN "+noteIds);
		}
		
		where.append(" ORDER BY beginn,titel asc");
		return where.toString();
	}
	
	/**
	 * Themes have no note match; only themes that have companies, talks or products and whose
	 * flags are not 4 are returned.
	 */
	String buildThemeQuery(String query) {
		String like = buildLikeClause(new String[]{"themen.s_order","themen.titel"},query);
		StringBuilder where = new StringBuilder("SELECT persistente_id as _id, titel, id as theme FROM themen WHERE (");
		where.append(like).append(" AND (themen.hat_firmen OR themen.hat_vortraege OR themen.hat_produkte)");
		where.append(" AND themen.flags != 4")
				.append(") ");
		return where.toString();
	}
	
	final  String buildProductQuery(String query, String noteIds) {
		StringBuilder where = new StringBuilder("SELECT persistente_id as _id, titel , untertitel, halle,stand, produkte.logo as LOGO, id as product FROM produkte WHERE (");
		where.append(buildLikeClause(new String[]{"produkte.info","produkte.untertitel","produkte.titel"},query))
				.append(")");
		if(!TextUtils.isEmpty(noteIds)){
			where.append(" OR ");
			where.append("_id IN "+noteIds);
		}
		where.append(" ORDER BY s_order");
		return where.toString();
	}
	
	final String buildBrandQuery(String query,String noteIds){
		String[] columns = new String [] {"marken.name","marken.land","marken.stadt","marken.firma","marken.info","marken.s_order"};
		
		// Brands are joined to their company so that each row carries the company's hall and
		// stand; the id is aliased twice, as _id for the adapter and as brand for onItemClick.
		StringBuilder sb = new StringBuilder("SELECT marken.s_order, marken.info, marken.firma, marken.land, marken.name, firmen.id, marken.firma_id, marken.id as _id, marken.id as brand, marken.name as titel, marken.logo as logo, firmen.halle as halle, firmen.stand as stand FROM marken, firmen WHERE marken.firma_id = firmen.id AND ((");
		sb.append(buildLikeClause(columns, query));
		sb.append(") ");
		if(!TextUtils.isEmpty(noteIds)){
			sb.append(" OR ");
			sb.append("marken.id IN "+noteIds);
		}
		// The note match stays inside the join condition.
		sb.append(")");
		sb.append(" ORDER BY marken.s_order");
		return sb.toString();
	}
	
	final String buildInfoQuery(String searchValue, String noteIds) {
		String[] columns = new String[] { "titel", "untertitel", "info",  "logo_captions" };
		
		// Press infos are ordered by datumzeit and matched on title, subtitle, info and logo
		// captions.
		StringBuilder sb = new StringBuilder("SELECT *, id as _id, id as info FROM presseinfos WHERE (");
		sb.append(buildLikeClause(columns, searchValue)).append(")");
		if(!TextUtils.isEmpty(noteIds)){
			sb.append(" OR ");
			sb.append("_id IN "+noteIds);
		}
		sb.append(" ORDER BY datumzeit");
		return sb.toString();
	}
	

	public String getName() {
		return fragmentName;
	}
	
	/**
	 * Returns -1 when there is neither query text nor a date filter, or when the type produced no
	 * cursor; otherwise the row count, after closing the cursor.
	 */
	public int getResultCount(){
		int count=-1;
		
		if(TextUtils.isEmpty(query)){
			// The last saved search is restored into the field, so later calls and
			// onSaveInstanceState see it too.
			query = EyeGuideCFApp.getInstance().getPreference("lastsearch");
		}
		if(!TextUtils.isEmpty(query) && query.length()>=0 || !TextUtils.isEmpty(dateFilter) ){
			Cursor cursor=null;
			// With only a date filter there is no query text.
			query = query != null ? query.trim() : "";
			// Every type except THEME, PERSON and BOOKMARK first collects note-matched ids,
			// passing type.ordinal() as the notes type.
			switch (type) {
				case THEME:
					cursor = runQuery(buildThemeQuery(query));
					break;
				case COMPANY:
					String  ids = queryNoteIds(query, type.ordinal());
					cursor = runQuery(buildCompanyQuery(query,ids));
					break;
				case TALK:
					ids = queryNoteIds(query, type.ordinal());
					cursor = runQuery(buildTalkQuery(query,ids));
					break;
				case PRODUCT:
						ids = queryNoteIds(query, type.ordinal());
					cursor = runQuery(buildProductQuery(query,ids));
					break;
				case BOOKMARK:
					// HTML page search runs only if the HTMLPAGES table exists; otherwise the
					// cursor stays null and -1 is returned.
					if(PublicDbDao.INSTANCE.tableExists("HTMLPAGES")){
						cursor =  PublicDbDao.INSTANCE.searchHtmlPages(query, false);
					}
					break;	
				case PERSON:
					cursor = runQuery(buildPersonQuery(query));
					break;	
				case BRAND:
					ids = queryNoteIds(query, type.ordinal());
					cursor = runQuery(buildBrandQuery(query,ids));
					break;	
				case INFO:
					ids = queryNoteIds(query, type.ordinal());
					cursor = runQuery(buildInfoQuery(query,ids));
					break;	
				default:
					break;
			}
			if(cursor!=null){
				count = cursor.getCount();
				cursor.close();
			}
		}
		return count;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root is the list itself, given a white background, a white cache hint and a
		// one-pixel black divider.
		listView = (IndexableListView) inflater.inflate(R.layout.fragment_search_list, container, false);
		listView.setPadding(1, 1, 1, 1);
		listView.setCacheColorHint(Color.WHITE);
		listView.setBackgroundColor(Color.WHITE);
		listView.setDivider(new ColorDrawable(Color.BLACK));
		listView.setDividerHeight(1);
		return listView;
	}

	public String buildPersonQuery(String query) {
		String like = buildLikeClause(new String[]{"anzeigename","firma","info"},query);
		// Persons are matched on display name, company and info and ordered by display name;
		// anzeigename is aliased to titel like the other entity queries.
		StringBuilder sb = (new StringBuilder("SELECT *, persistente_id as _id, id as person, anzeigename as titel FROM personen WHERE (")).append(like).append(")");
		sb.append(" ORDER BY ANZEIGENAME");
		return sb.toString();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement ActivityCallbacks because onItemClick opens results through
		// listener.startFragment; any other host gets a ClassCastException.
		if(activity instanceof ActivityCallbacks){
			listener = ((ActivityCallbacks)activity);
		}else{
			throw new ClassCastException(activity.toString()+" must implemenet EyeGuideCFFragment.EgcfFragmentListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			int ordinalType = savedInstanceState.getInt("type");
			// The type comes back from its saved ordinal, so reordering EntityType changes what a
			// saved state restores.
			type = EntityType.values()[ordinalType];
			fragmentName = savedInstanceState.getString("name");
			query = savedInstanceState.getString("query");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same three keys that onCreate reads back.
		outState.putInt("type", type.ordinal());
		outState.putString("name", fragmentName);
		outState.putString("query", query);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//query lost we try to restore it from settings
		if(TextUtils.isEmpty(query)){
			query = EyeGuideCFApp.getInstance().getPreference("lastsearch");
		}
		
		// Without a current or saved query no search task is started and the list stays as it is.
		if(!TextUtils.isEmpty(query)){
			SearchListTask task = new SearchListTask(this);
			task.execute(new String[]{query});
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		CursorAdapter adapter = ((CursorAdapter) listView.getAdapter());
		Cursor cursor = adapter.getCursor();
		// The adapter's cursor is moved to the clicked row so the column reads below refer to it.
		cursor.moveToPosition(position);
		String currentId;
		Uri uri = null;
		// The clicked position is saved so that SearchListTask can restore the selection on the next
		// search.
		EyeGuideCFApp.getInstance().setPreference("lastsearchposition", Integer.toString(position));
		AppInitializer ai;
		currentId = AppUtils.getColumnString(cursor, "_id");
		// The entity kind is told by which marker alias the row has (company, talk, product,
		// theme, url, person, brand, info); the first one found in this order decides the target
		// URI.
		if (AppUtils.getColumnIndex(cursor, "company") > -1) {
			uri = AppUris.categoryIdUri(currentId,searchTerm);
			Company comp = PublicDbDao.INSTANCE.getCompanyByPersistentId(currentId);
			AppInitializer.getInstance().track(comp,searchTerm);
		} else if (AppUtils.getColumnIndex(cursor, "talk") > -1) {
			
			Talk talk = PublicDbDao.INSTANCE.getTalkByPersistentId(currentId);
			AppInitializer.getInstance().track(talk,searchTerm);

			uri = AppUris.sectionUri(currentId,searchTerm);
		} else if (AppUtils.getColumnIndex(cursor, "product") > -1) {
			uri = AppUris.mapViewUri(currentId,searchTerm);
		}else if (AppUtils.getColumnIndex(cursor, "theme") > -1) {
			Area theme = PublicDbDao.INSTANCE.getThemeByPersistentId(currentId);
			// A theme opens its talks first, then its products, then its companies; if it has
			// none, uri stays null and nothing opens.
			if(theme.hasTalks()){
				uri = AppUris.newsUri(currentId,EyeGuideCFApp.getInstance().uriHostThemesTalks);
			}else if(theme.hasProducts()){
				uri = AppUris.newsUri(currentId,EyeGuideCFApp.getInstance().uriHostThemesProducts);
			}else if(theme.hasCompanies()){
				uri = AppUris.newsUri(currentId,EyeGuideCFApp.getInstance().uriHostThemesCompanies);
			}
		}else if (AppUtils.getColumnIndex(cursor, "url") > -1) {
			// A tracking failure is only logged; the detail URI is still built and opened.
			try{
				String url = AppUtils.getColumnString(cursor, "url");
				String title = AppUtils.getColumnString(cursor, "titel");	
				ai = AppInitializer.getInstance();
				ai.track(url, title,searchTerm);
			}catch(Exception e){
				Logger.logException(e);
			}
			// The detail title is the localized result text followed by the search term in quotes.
			uri = AppUris.detailUri(AppUtils.getColumnString(cursor, "url"),getString(R.string.search_result_displayed_text)+" \""+searchTerm+"\"",searchTerm);
		} else if (AppUtils.getColumnIndex(cursor, "person") > -1) {
			uri = AppUris.eventUri(currentId);
			Person person = PublicDbDao.INSTANCE.getPersonByPersistentId(currentId);
			AppInitializer.getInstance().track(person,searchTerm);
		} else if (AppUtils.getColumnIndex(cursor, "brand") > -1) {
			uri = AppUris.searchUri(currentId,searchTerm);
			
		} else if (AppUtils.getColumnIndex(cursor, "info") > -1) {
			uri = AppUris.offerUri(currentId,searchTerm);
			
		}
		// Rows without any known marker column leave uri null and the click has no effect.
		if (uri != null) {
			listener.startFragment(uri, false);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The public database DAO is closed whenever the fragment stops, and again on destroy.
		clearCache();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logInfo("SearchListFragment "+fragmentName+" onDestroy");
		clearCache();
	}
}
