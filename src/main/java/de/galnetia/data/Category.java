/*
 * Serializable category that holds its attachments keyed by Integer and its translations keyed by
 * String. The constructor sets only the id and creates both maps empty, so callers fill in the
 * rest field by field.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.net.URL;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;

public class Category implements Serializable {
    public int id;
    public int parentID;
    public int sort;
    public boolean is_special;
    public String title;
    public String description;
    public URL permalink;
    public Date updated_at;
    public AbstractMap<Integer, Attachment> attachments;
    public AbstractMap<String, CategoryTranslation> categoryTranslations;

    public Category(int id) {
        this.id = id;
        // The maps start empty rather than null, so callers can put entries straight away.
        attachments = new HashMap();
        categoryTranslations = new HashMap();
    }

    @Override
    public String toString() {
        // Nested maps print through each entry's own toString, so attachments and translations
        // appear in full.
        return "Category{" +
                "id=" + id +
                ", parentID=" + parentID +
                ", sort=" + sort +
                ", is_special=" + is_special +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", permalink=" + permalink +
                ", updated_at=" + updated_at +
                ", attachments=" + attachments +
                ", categoryTranslations=" + categoryTranslations +
                '}';
    }
}
