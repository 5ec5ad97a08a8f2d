/*
 * Writes book_shelf rows for many items at once through LocalDbAccess, or removes one item from
 * every shelf. One lazily made instance is shared, and each write goes through the DbSession the
 * caller passes in.
 */
package com.bravano.vvportal.db.dao.local;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.entity.ContentItem;
import com.bravano.vvportal.entity.ItemWrapper;
import com.bravano.vvportal.entity.Member;

import java.util.ArrayList;

/**
 * Shelf writes that span several items.
 */
public class LocalDbWriter {

    /**
     * volatile lets the double-checked lock in getInstance give other threads a fully built
     * instance.
     */
    private static volatile LocalDbWriter instance;

    private LocalDbWriter() {
    }

    public static LocalDbWriter getInstance() {

        if (instance == null) {
            synchronized (LocalDbWriter.class) {
                if (instance == null) {
                    instance = new LocalDbWriter();
                }
            }
        }
        return instance;
    }

    /**
     * Matches the item id alone, so rows of every member and type with that id go.
     */
    public void deleteById(DbSession session, int itemId) {
        session.delete("book_shelf", "id =?", new String[]{String.valueOf(itemId)});
    }

    /**
     * Puts each wrapper's item on the logged-in member's shelf: a content item as type 2, a
     * course as type 1.
     */
    public void saveItems(DbSession session, ArrayList<ItemWrapper> wrappers) {
        Member user = VVPApplication.instance.user;
        if (user == null) {
            return;
        }
        for (ItemWrapper wrapper : wrappers) {
            // Anything that is not a ContentItem counts as type 1; saveRecord inserts the row or
            // refreshes its add_time.
            LocalDbAccess.getInstance().saveRecord(session, wrapper.item.id, user.id, wrapper.item instanceof ContentItem ? 2 : 1);
        }
    }
}
