/*
 * Loads entities by running an SQL query built by the subclass through the shared Database and
 * turning cursor rows into entities with the subclass's createEntity. findOne maps only the first
 * row of a detail query and returns null when the query or cursor is null or has no rows. loadAll
 * maps every row of a list query into a new list.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.guide2015.query.Database;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

import java.util.ArrayList;

public abstract class AbstractEntityLoader implements EntityLoader{

    /**
     * A null detail query from the subclass skips the database entirely and yields null.
     */
    public final Entity findOne(LoadMode mode, String uuid) {
        Entity entity = null;
        SqlQuery query = buildDetailQuery(mode, uuid);

        if (query != null) {
            Cursor cursor = Database.getInstance().rawQuery(
                query.getSql(),
                query.getArgs());

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    entity = createEntity(mode, cursor);
                }
                cursor.close();
            }
        }
        return entity;
    }

    @Override
    public final ArrayList<? extends Entity> loadAll(LoadMode mode) {
        SqlQuery query = buildListQuery(mode);
        Cursor cursor = Database.getInstance().rawQuery(query.getSql(), query.getArgs());
        ArrayList<Entity> entities = new ArrayList<Entity>();

        if (cursor != null) {
            // moveToNext from the initial position before the first row visits row 0 first, so no
            // row is skipped.
            while (cursor.moveToNext()) {

                Entity x = this.createEntity(mode, cursor);
                entities.add(x);
            }
            cursor.close();
        }
        return entities;
    }

    protected abstract SqlQuery buildListQuery(LoadMode mode);

    protected abstract SqlQuery buildDetailQuery(LoadMode mode, String uuid);

    protected abstract Entity createEntity(LoadMode mode, Cursor cursor);
}
