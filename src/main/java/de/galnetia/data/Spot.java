/*
 * Serializable spot that aggregates its location, address, rating and status with related users,
 * attachments, categories, sports, tags, translations, tracks, marks and nearby spots. The
 * constructor gives every collection an empty container and sets both timestamps to one Date, so
 * lookups never meet a null map. The comparators sort on currentDistance, updatedAt, rating and
 * title. DataUtil reads location for its distance and center calculations and reads
 * spotTranslations to list available languages.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class Spot implements Serializable {
    public int id;
    public String title;
    public GeoPoint location;
    public int status;
    public int rating;
    public String country;
    public String state;
    public String address;
    public String zip;
    public String city;
    public String street;
    public String description;
    public AbstractMap<Integer, User> users;
    public AbstractMap<Integer, Attachment> attachments;
    public AbstractMap<Integer, Category> categories;
    public AbstractMap<Integer, Sport> sports;
    public AbstractMap<Integer, Tag> tags;
    /**
     * Keyed by String. DataUtil.availableLocales reads the languageCode of each value.
     */
    public AbstractMap<String, SpotTranslation> spotTranslations ;
    public AbstractMap<Integer, Track> tracks;
    public AbstractMap<Integer, Mark> marks;
    /**
     * Holds the neighbouring Spot objects themselves, so a change made through this list is seen
     * by any other holder of the same spot.
     */
    public List<Spot> spotsInTheArea;
    public Date createdAt;
    public Date updatedAt;
    public URL showMoreURL = null;
    public URL permalink = null;
    public boolean isFiltered;
    /**
     * Read by SpotCurrentDistanceComperator. The constructor sets it to -1, which is below any
     * real distance, so spots not yet measured sort first.
     */
    public float currentDistance;


    /**
     * location is not set here and stays null until assigned.
     */
    public Spot(String name, int id, Date timestamp) {
        this.id = id;
        this.title = name;

        users = new HashMap();
        attachments = new HashMap();
        categories = new HashMap();
        sports = new HashMap();
        tags = new HashMap();
        spotTranslations = new HashMap();
        tracks = new HashMap();
        marks = new HashMap();
        spotsInTheArea = new ArrayList();

        this.createdAt = timestamp;
        // Both timestamps share one Date instance, so mutating it through setTime changes both.
        this.updatedAt = timestamp;
        this.isFiltered = false;
        currentDistance = -1;
    }


    /**
     * Converts decimal degrees to microdegrees by multiplying by 1E6 and truncating toward zero,
     * e.g. 52.5 gives 52500000. It only returns the point and leaves location untouched.
     */
    public GeoPoint createNewGeoPointFromLatitudeAndLongitude(double latitude, double longitude) {
        int latitudeE6 = (int) (latitude * 1E6);
        int longitudeE6 = (int) (longitude * 1E6);

        return new GeoPoint(latitudeE6, longitudeE6);
    }

    @Override
    public String toString() {
        // Neighbours are printed by id, as they list this spot among their own.
        List<Integer> spotsInTheAreaIDs = new ArrayList<Integer>();
        for (Spot spotInTheArea : spotsInTheArea) {
            spotsInTheAreaIDs.add(spotInTheArea.id);
        }
        return "Spot{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", location=" + location +
                ", status=" + status +
                ", rating=" + rating +
                ", country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", address='" + address + '\'' +
                ", zip='" + zip + '\'' +
                ", city='" + city + '\'' +
                ", street='" + street + '\'' +
                ", description='" + description + '\'' +
                ", users=" + users +
                ", attachments=" + attachments +
                ", categories=" + categories +
                ", sports=" + sports +
                ", tags=" + tags +
                ", spotTranslations=" + spotTranslations +
                ", tracks=" + tracks +
                ", marks=" + marks +
                ", spotsInTheArea=" + spotsInTheAreaIDs +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", showMoreURL=" + showMoreURL +
                ", permalink=" + permalink +
                ", isFiltered=" + isFiltered +
                ", currentDistance=" + currentDistance +
                '}';
    }
}
