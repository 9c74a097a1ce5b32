/*
 * Serializable per-language title, description and link for a news item, identified by
 * languageCode and printed field by field.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.net.URL;

public class NewsItemTranslation implements Serializable {
    public String languageCode;
    public String title;
    public String description;
    public URL showMoreURL;

    @Override
    public String toString() {
        return "NewsItemTranslation{" +
                "languageCode='" + languageCode + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", showMoreURL=" + showMoreURL +
                '}';
    }
}
