/*
 * Serializable description of a language: its code, charset, text direction and whether it is the
 * default.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.util.Date;

public class Language implements Serializable {
    public int id;
    public String title;
    public String language_code;
    public String charset;
    public String direction;
    public boolean is_default;
    public Date created_at;
    public Date updated_at;

    @Override
    public String toString() {
        // User and Mark embed this output inside their own toString.
        return "Language{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", language_code='" + language_code + '\'' +
                ", charset='" + charset + '\'' +
                ", direction='" + direction + '\'' +
                ", is_default=" + is_default +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                '}';
    }
}
