/*
 * Serializable record that pairs an email with a token and a creation time. toString includes the
 * email and token values.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.util.Date;

public class PasswordReset implements Serializable {
    public int id;
    public String email;
    public String token;
    public Date created_at;

    @Override
    public String toString() {
        return "PasswordReset{" +
                "id=" + id +
                ", email='" + email + '\'' +
                ", token='" + token + '\'' +
                ", created_at=" + created_at +
                '}';
    }
}
