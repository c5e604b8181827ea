/*
 * Binds a talk to a list row of type 4: favorite icon, category line, display title and an info
 * line. The info line starts with the formatted begin to end time range and a " - " separator. It
 * is followed by the room or, when no room is set, the talk's group info from
 * ListItemUtils.getEntityInfo.
 */
package de.teldatix.android.eyeguidecf.guide2015.view.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.lecture.Talk;
import de.teldatix.android.eyeguidecf.guide2015.model.CountableEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.view.ViewFinder;
import de.teldatix.android.eyeguidecf.util.AppUtils;

public final class TalkHolder extends ItemViewHolder
{
	/** Image icon for the list items, see {@link ListItemUtils#getFavoriteIcon(CountableEntity)} for
	    icon contents */
	final ImageView favNoteIcon;
	/** Title of the talk */
	final TextView nameText;
	/** Time range followed by the room or the entity info */
	final TextView infoText;
	final TextView categoryText;

	public TalkHolder(View view)	{
		super(view, 4);
		favNoteIcon = ViewFinder.findImageView(view, R.id.list_item_talk_fav_note_icon);
		nameText = ViewFinder.findTextView(view, R.id.list_item_talk_text);
		infoText = ViewFinder.findTextView(view, R.id.list_item_talk_info);
		categoryText = ViewFinder.findTextView(view, R.id.list_item_talk_kategorie_text);
	}

	private void bindFavoriteIcon(final Talk talk){
		final int img = ListItemUtils.getFavoriteIcon((CountableEntity)talk);
		// getFavoriteIcon returns -1 when the size has no icon, which hides the view.
		if (img > 0) {
			favNoteIcon.setVisibility( View.VISIBLE );
			favNoteIcon.setImageResource(img);
		} else {
			favNoteIcon.setVisibility(View.GONE);
		}
	}
	
	private final void bindInfo(final Talk talk){
		final StringBuilder b = new StringBuilder();
		b.append(AppUtils.formatDateRange(talk.getBeginTime(), talk.getEndTime(), true));
		b.append(" - ");
		// location name
		final String room = talk.getRoom(); 
		// A room takes precedence; the group info is only used as the location when the room is
		// empty, and if both are empty the text ends after the separator.
		if(!TextUtils.isEmpty(room)){
			b.append(room);
		} else{
			final String loc = ListItemUtils.getEntityInfo(talk);
			if (!TextUtils.isEmpty(loc)){
				b.append(loc);
			}
		}
		final String lecturetext = b.toString();
		if(!TextUtils.isEmpty(lecturetext)){
			infoText.setText(lecturetext);
			infoText.setVisibility(View.VISIBLE);
		} else{
			infoText.setVisibility(View.GONE);
		}
	}

	@Override
	public void bind(Entity entity) {
        final Talk talk = (Talk)entity;
        // fav Icon
        bindFavoriteIcon(talk);
        // category text
        final String ktext = talk.getCategory();
        // Hiding an empty category keeps a reused row from showing the previous talk's category.
        if(!TextUtils.isEmpty(ktext)){
	        categoryText.setText(ktext);
	        categoryText.setVisibility(View.VISIBLE);
        } else {
        	categoryText.setVisibility(View.GONE);
        }
        // name Text
        nameText.setText( talk.getDisplayTitle() );
        // info text
        bindInfo(talk);
	}
}
