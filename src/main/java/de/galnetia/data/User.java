/*
 * Serializable user account holding a language, name, email, password, remember token and IP.
 */
package de.galnetia.data;

import java.io.Serializable;
import java.util.Date;

public class User implements Serializable {
    public int id;
    public Language language;
    public String name;
    public String email;
    public String password;
    public String remember_token;
    public String ip;
    public Date created_at;
    public Date updated_at;

    @Override
    public String toString() {
        // Every field is printed, including password and remember_token, and the nested Language
        // appears through its own toString.
        return "User{" +
                "id=" + id +
                ", language=" + language +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", remember_token='" + remember_token + '\'' +
                ", ip='" + ip + '\'' +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                '}';
    }
}
