/*
 * Serializable per-language version of a category's title, description and permalink, tagged by
 * languageCode. Category stores these under a String key.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;

public class CategoryTranslation implements Serializable {
    public String title;
    public String description;
    public URL permalink;
    public String languageCode;
    public Date updated_at;

    @Override
    public String toString() {
        return "CategoryTranslation{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", permalink=" + permalink +
                ", languageCode='" + languageCode + '\'' +
                ", updated_at=" + updated_at +
                '}';
    }
}
