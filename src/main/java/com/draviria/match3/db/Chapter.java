/*
 * ORMLite-mapped row of the chapters table, keyed by a string id that also yields the display
 * title; nextChapter holds another chapter's id.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "chapters")
public class Chapter extends BaseDaoEnabled<Chapter, String> {

    @DatabaseField(columnName = "chapterId", id = true)
    public String id;

    @DatabaseField
    public String description;

    @DatabaseField
    public String nextChapter;

    @DatabaseField(columnName = "display_order")
    public int displayOrder;

    public Chapter() {

    }

    public Chapter(String chapterId, String description, String nextChapter) {
        this.id = chapterId;
        this.description = description;
        this.nextChapter = nextChapter;
    }

    public String getTitle() {
        // The first character is uppercased and the rest lowercased, so "MOUNTAIN" becomes
        // "Mountain"; id must be non-null and non-empty or substring throws.
        return id.substring(0, 1).toUpperCase() + id.substring(1, id.length()).toLowerCase();
    }
}
