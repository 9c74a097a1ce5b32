/*
 * News entry with per-language translations. Unlike most data classes here, it does not implement
 * Serializable.
 */
package de.galnetia.data;

import java.net.URL;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;

public class NewsItem {
    public int id;
    public String title;
    public String description;
    public Date createdAt;
    public Date updatedAt;
    /**
     * Stays null unless a link is assigned; toString then prints it as null.
     */
    public URL showMoreURL = null;
    public AbstractMap<String, NewsItemTranslation> newsItemTranslations;

    public NewsItem(int id) {
        this.id = id;

        // Translations start as an empty map, and toString leaves them out.
        newsItemTranslations = new HashMap();
    }

    @Override
    public String toString() {
        return "NewsItem{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", showMoreURL=" + showMoreURL +
                '}';
    }
}
