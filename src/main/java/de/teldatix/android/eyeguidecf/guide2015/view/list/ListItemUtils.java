package de.teldatix.android.eyeguidecf.guide2015.view.list;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.model.CountableEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.GroupedEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.ValueGroup;

public final class ListItemUtils {
    /**
     * Returns the List Item fav note icon resource id, if the combination favorite/notes/bilder has
     * no specific icon -1 is returned.
     * @return the List Item fav note icon resource id or -1
     */
	public static int getFavoriteIcon(CountableEntity entity){
		int img = -1;
		switch (entity.size()) {
		case 4:
			img = R.drawable.list_fav_checked; break;
		case 18:
			img = R.drawable.list_note; break;
		case 20:
			img = R.drawable.list_fav_checked_note; break;
		case 34:
			img = R.drawable.list_picture; break;
		case 36:
			img = R.drawable.list_fav_checked_picture; break;
		case 52:
			img = R.drawable.list_fav_checked_note_picture; break;
		case 50:
			img = R.drawable.list_note_picture; break;
		case 8:
			img = R.drawable.list_fav_complete; break;
		case 24:
			img = R.drawable.list_fav_complete_note; break;
		case 40:
			img = R.drawable.list_fav_complete_picture; break;
		case 56:
			img = R.drawable.list_fav_complete_note_picture; break;
		default:
			return -1;
		}		
		return img;
	}

	/**
	 * This method builds an info String for a GroupedEntity using the values of
	 * {@link GroupedEntity#getGroups()}. Each value is preceded by the key of its
	 * group, all entries are separated by ", ". If no groups are defined an
	 * empty String is returned.
	 * 
	 * @param entity
	 */
	public static String getEntityInfo(final GroupedEntity entity) {
		// Example: group A with values x and y, plus group B with z, gives "A x, A y, B z", where
		// the gap is the app's space string. A null or empty array gives "".
		String result;
		final ValueGroup[] values = entity.getGroups();
		if (values == null || values.length<=0) {
			result = "";
		} else{
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < values.length; i++) {
				final String[] vi = values[i].getValues();
				for (int j = 0; j < vi.length; j++) {
					b.append(values[i].getKey())
					 .append(EyeGuideCFApp.getInstance().space)
					 .append(vi[j]);
					if (j != vi.length - 1){
						b.append(", ");
					}
				}
				if (i != values.length - 1)
					b.append(", ");
			}
			result = b.toString();
		}
		return result;
	}
	
}
