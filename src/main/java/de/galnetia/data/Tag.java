/*
 * Serializable tag with a title and permalink. Spot keeps tags in a map keyed by Integer and
 * prints each through this toString.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;

public class Tag implements Serializable {
    public int id;
    public String title;
    public URL permalink;
    public Date created_at;
    public Date updated_at;

    @Override
    public String toString() {
        return "Tag{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", permalink=" + permalink +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                '}';
    }
}
