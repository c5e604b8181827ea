/*
 * Turns a list of favorite entities into an ExportBundle keyed by category. Each favorite's id
 * goes into the list for its type. When the favorites database holds both a modified value and
 * text for that favorite's note, a NoteRecord of the note goes into the matching notes list. The
 * bundle also carries a UTC timestamp under "Time".
 */
package de.teldatix.export;

import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.Brand;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.Contact;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.model.Entity;
import de.teldatix.android.eyeguidecf.model.Product;
import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.exchange.favorites.records.NoteRecord;

import java.util.List;

/**
 * Builds an ExportBundle from a list of Favorites.
 */
public class ExportBuilder {
	
	/**
	 * Builds an ExportBundle from a list of Favorites.
	 * 
	 * @param favorites list of Favorites
	 * @return ExportBundle
	 * @throws ExportException
	 */
	public static ExportBundle build(List<Entity> favorites)
			throws ExportException {

		ExportBundle exportBundle = new ExportBundle();	
		
		IdList exhibitorList = new IdList();
		
		IdList talkList = new IdList();
		IdList productList = new IdList();
		IdList brandList = new IdList();
		IdList infoList = new IdList();
		
		IdList exhibitorNotesList = new IdList();
		IdList talkNotesList = new IdList();
		IdList productNotesList = new IdList();
		IdList brandNotesList = new IdList();
		IdList infoNotesList = new IdList();
		
		// The instanceof checks run in this order and the first match wins; favorites of any other
		// type are dropped without error. An empty list still yields the timestamp and ten empty
		// lists.
		for (Entity favorite : favorites) {
			if (favorite instanceof Company) {
				exhibitorList.add(favorite.getId());
 
				// A note is exported only when both the modified value and the note text are
				// non-null; the modified value becomes the record's first argument and the entity
				// key its third.
				String title = FavoritesDatabase.INSTANCE.getNoteModified(EntityType.COMPANY, favorite.getKey());
				String note = FavoritesDatabase.INSTANCE.getNote(EntityType.COMPANY, favorite.getKey());
				
				if (title != null && note != null) {
					NoteRecord noteRecord = new NoteRecord(title, note, favorite.getKey());
					exhibitorNotesList.add(noteRecord.toRecord());
				}
			} else if (favorite instanceof Talk) {
				talkList.add(favorite.getId());				
				
				String title = FavoritesDatabase.INSTANCE.getNoteModified(EntityType.TALK, favorite.getKey());
				String note = FavoritesDatabase.INSTANCE.getNote(EntityType.TALK, favorite.getKey());
				
				if (title != null && note != null) {
					NoteRecord noteRecord = new NoteRecord(title, note, favorite.getKey());
					talkNotesList.add(noteRecord.toRecord());
				}
			} else if (favorite instanceof Product) {
				productList.add(favorite.getId());
				
				String title = FavoritesDatabase.INSTANCE.getNoteModified(EntityType.PRODUCT, favorite.getKey());
				String note = FavoritesDatabase.INSTANCE.getNote(EntityType.PRODUCT, favorite.getKey());
				
				if (title != null && note != null) {
					NoteRecord noteRecord = new NoteRecord(title, note, favorite.getKey());
					productNotesList.add(noteRecord.toRecord());
				}
			} else if (favorite instanceof Brand) {
				brandList.add(favorite.getId());
				
				String title = FavoritesDatabase.INSTANCE.getNoteModified(EntityType.BRAND, favorite.getKey());
				String note = FavoritesDatabase.INSTANCE.getNote(EntityType.BRAND, favorite.getKey());
				
				if (title != null && note != null) {
					NoteRecord noteRecord = new NoteRecord(title, note, favorite.getKey());
					brandNotesList.add(noteRecord.toRecord());
				}
			} else if (favorite instanceof Contact) {
				// Contact favorites are looked up under EntityType.INFO and exported as press
				// infos.
				infoList.add(favorite.getId());
				
				String title = FavoritesDatabase.INSTANCE.getNoteModified(EntityType.INFO, favorite.getKey());
				String note = FavoritesDatabase.INSTANCE.getNote(EntityType.INFO, favorite.getKey());
				
				if (title != null && note != null) {
					NoteRecord noteRecord = new NoteRecord(title, note, favorite.getKey());
					infoNotesList.add(noteRecord.toRecord());
				}
			}
		}
		
		// These keys are the exported field names, so favorites appear as Exhibitors and Events
		// even though the model types are Company and Talk.
		exportBundle.put("Time", AppUtils.getCurrentUtcTimestamp());

		exportBundle.put("Exhibitors", exhibitorList);

		exportBundle.put("Events", talkList);
		exportBundle.put("Products", productList);
		exportBundle.put("Brands", brandList);
		exportBundle.put("Pressinfos", infoList);
		
		exportBundle.put("ExhibitorNotes", exhibitorNotesList);
		exportBundle.put("EventNotes", talkNotesList);
		exportBundle.put("ProductNotes", productNotesList);
		exportBundle.put("BrandNotes", brandNotesList);
		exportBundle.put("PressinfoNotes", infoNotesList);
		
		return exportBundle;
	}
}
