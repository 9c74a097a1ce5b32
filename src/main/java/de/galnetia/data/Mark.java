/*
 * Serializable link between a user, a spot and a language, carrying a type and a sort value.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.util.Date;

public class Mark implements Serializable {
    public int id;
    public User user;
    public Spot spot;
    public int type;
    public int sort;
    public Date created_at;
    public Date updated_at;
    public Language language;


    @Override
    public String toString() {
        // Prints only the spot's id, or null, because Spot's toString prints its marks map, and
        // printing the whole spot here would recurse.
        return "Mark{" +
                "id=" + id +
                ", user=" + user +
                ", spot=" + (spot == null ? null : spot.id) +
                ", type=" + type +
                ", sort=" + sort +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                ", language=" + language +
                '}';
    }
}
