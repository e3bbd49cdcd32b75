// Stand-in for LitePal 2's org.litepal.crud.LitePalSupport (not the maker's code): the base class of
// stored models; saveOrUpdate writes the model's plain fields to its table in "litepal.db".
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {

    /**
     * Updates the rows matching conditions (conditions[0] is the where clause with ? marks, the
     * rest its values); inserts a row when none matches or no condition is given.
     */
    public boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = LitePal.database(getClass());
        String table = LitePal.table(getClass());
        ContentValues values = LitePal.values(this);
        if (conditions != null && conditions.length > 0) {
            if (db.update(table, values, conditions[0], LitePal.args(conditions)) > 0) {
                return true;
            }
        }
        return db.insert(table, null, values) != -1;
    }
}
