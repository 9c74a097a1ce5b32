/*
 * Serializable per-language text of a spot, with its own permalink and showMoreURL and a flag that
 * marks the default language. DataUtil turns each languageCode into a Locale when listing
 * available languages.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;

public class SpotTranslation implements Serializable {
    public String languageCode;
    public String title;
    public String description;
    public URL permalink;
    public URL showMoreURL;
    public boolean isDefaultLanguage;
    public Date updatedAt;

    @Override
    public String toString() {
        return "SpotTranslation{" +
                "languageCode='" + languageCode + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", permalink=" + permalink +
                ", showMoreURL=" + showMoreURL +
                ", isDefaultLanguage=" + isDefaultLanguage +
                ", updatedAt=" + updatedAt +
                '}';
    }
}
