/*
 * Serializable record of an uploaded file's metadata with public fields, and a toString that
 * prints every field.
 */
package de.galnetia.data;

import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;

public class Attachment implements Serializable {
    public int id;
    public int userId;
    public String title;
    public String fileName;
    public long filesize;
    public String extension;
    public long duration;
    public int width;
    public int height;
    public int counter;
    public Date created_at;
    public Date updated_at;
    public URL permalink;
    /**
     * BitmapDrawable does not implement Serializable, so Java serialization of this object
     * succeeds only while this field is null.
     */
    public BitmapDrawable drawable = null;

    @Override
    public String toString() {
        // Fields are concatenated as they are, so a null title prints as title='null' rather than
        // throwing.
        return "Attachment{" +
                "id=" + id +
                ", userId=" + userId +
                ", title='" + title + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filesize=" + filesize +
                ", extension='" + extension + '\'' +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", counter=" + counter +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                ", permalink=" + permalink +
                ", drawable=" + drawable +
                '}';
    }
}
