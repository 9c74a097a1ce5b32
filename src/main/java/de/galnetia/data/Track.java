/*
 * Serializable record of a device, source, version and IP, together with the users associated with
 * it.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;

public class Track implements Serializable {
    public int id;
    public AbstractMap<Integer, User> users;
    public String device;
    public int source;
    public String version;
    public String ip;
    public Date created_at;
    public Date updated_at;

    /**
     * Only the id is set. users starts as an empty map, and the other fields stay null or zero
     * until assigned.
     */
    public Track(int id) {
        this.id = id;
        users = new HashMap();
    }

    @Override
    public String toString() {
        return "Track{" +
                "id=" + id +
                ", users=" + users +
                ", device='" + device + '\'' +
                ", source=" + source +
                ", version='" + version + '\'' +
                ", ip='" + ip + '\'' +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                '}';
    }
}
