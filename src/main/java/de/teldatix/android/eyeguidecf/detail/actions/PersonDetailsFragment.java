/*
 * Follows BaseFragment's cycle. createContentView only finds the views. loadData reads the person,
 * the person's talks and the photo in the background. showData then fills the views on the UI
 * thread. A person that isn't found leaves the screen empty. Each talk gets a row with a favourite
 * toggle, a title that opens the talk and a time button that adds it to the calendar.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.fragments.BaseFragment;
import de.teldatix.android.eyeguidecf.model.Person;
import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail screen of a person: photo, name, position and company, and the person's talks, each
 * with its favourite state, a link to the talk and a button that adds it to the calendar.
 */
public class PersonDetailsFragment extends BaseFragment {

	/** The talks of the person. */
	LinearLayout gallery;

	ImageView imageView;

	private TextView nameView;
	private TextView infoView;
	private Person person;
	private List talks;
	private BitmapDrawable photo;

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_person_details, container, false);
		imageView = (ImageView) root.findViewById(R.id.person_details_photo);
		nameView = (TextView) root.findViewById(R.id.person_details_name);
		infoView = (TextView) root.findViewById(R.id.person_details_info);
		gallery = (LinearLayout) root.findViewById(R.id.person_details_sessions);
		return root;
	}

	@Override
	protected void loadData() {
		// The person is looked up by the persistent-id query parameter; a null result stops both
		// loadData and showData.
		person = PublicDbDao.INSTANCE.getPersonByPersistentId(uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamPersistentId));
		if (person != null) {
			talks = PublicDbDao.INSTANCE.getTalksByPerson(person.getId());
			if (!TextUtils.isEmpty(person.getPhotoName())) {
				File file = StorageManager.INSTANCE.personFile(person.getPhotoName());
				// Decoding happens only when the file exists; otherwise photo stays null and
				// showData leaves the image alone.
				if (file.isFile()) {
					photo = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
				}
			}
		}
	}

	@Override
	protected void showData() {
		if (person == null) {
			return;
		}
		nameView.setText(person.getDisplayName());
		setTitle(person.getDisplayName());
		// With a company the line reads "position - company"; with an empty or null company it
		// shows just the position.
		infoView.setText(TextUtils.isEmpty(person.getCompany()) ? person.getPosition() : person.getPosition() + " - " + person.getCompany());
		if (photo != null) {
			new DrawableSetter(this, photo).run();
		}
		// Old rows are removed first so a second showData, for example after refreshContent,
		// doesn't add them twice.
		gallery.removeAllViews();
		// With no talks the gallery is hidden through GalleryHider and no rows are built.
		if (talks == null || talks.isEmpty()) {
			new GalleryHider(this).run();
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ArrayList views = new ArrayList();
		for (Object entry : talks) {
			Talk talk = (Talk) entry;
			View row = inflater.inflate(R.layout.person_details_session_item, gallery, false);
			ImageView favorite = (ImageView) row.findViewById(R.id.session_item_fav);
			favorite.setImageResource(AppUtils.getFavoriteIcon(talk.getFavoriteState()));
			favorite.setOnClickListener(new ToggleIconClickListener(this, talk));
			Button title = (Button) row.findViewById(R.id.session_item_title);
			title.setText(talk.getDisplayName());
			title.setOnClickListener(new OpenUriClickListener(this, talk));
			Button time = (Button) row.findViewById(R.id.session_item_time);
			time.setText(AppUtils.formatDateRangeStrings(talk.getBegin(), talk.getEnd()));
			time.setOnClickListener(new TalkCalendarClickListener(this, talk));
			views.add(row);
			// Passes the whole list and the new row's index, views.size() - 1: 0 for the first
			// talk, 1 for the second, so rows keep the order of talks.
			new AddViewRunnable(this, views, views.size() - 1).run();
		}
		gallery.setVisibility(View.VISIBLE);
	}
}
