/*
 * Serializable sport with a parent id, attachments keyed by Integer and translations keyed by
 * String. The constructor fixes the id and creates both maps empty.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.net.URL;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;

public class Sport implements Serializable {
    public int id;
    public int parent_id;
    public String title;
    public URL permalink;
    public String description;
    public int sort;
    public Date updated_at;
    public AbstractMap<Integer, Attachment> attachments;
    public AbstractMap<String, SportTranslation> sportTranslations;

    public Sport(int id) {
        this.id = id;

        attachments = new HashMap();
        // Empty maps rather than null let callers add entries without a check.
        sportTranslations = new HashMap();
    }

    @Override
    public String toString() {
        // Unlike Category, this prints updated_at after the nested maps; each attachment and
        // translation prints through its own toString.
        return "Sport{" +
                "id=" + id +
                ", parent_id=" + parent_id +
                ", title='" + title + '\'' +
                ", permalink=" + permalink +
                ", description='" + description + '\'' +
                ", sort=" + sort +
                ", attachments=" + attachments +
                ", sportTranslations=" + sportTranslations +
                ", updated_at=" + updated_at +
                '}';
    }
}
