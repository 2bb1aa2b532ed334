/*
 * Mutable bean for the driver's profile: identity, contact details, an optional birthdate, gender,
 * newsletter choice and image URL. Every field has a plain getter and setter, and nothing
 * validates any of them.
 */
package com.gallabex.accessbox.models;

import java.util.Date;

/**
 * The signed-in car driver, kept under the pref "userAccount". Its presence there means logged
 * in. Phone and gender can hold the text "null".
 */
public class UserAccount {
    /**
     * An int, so it reads 0 until it is set.
     */
    private int id;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * A String rather than a number. Because the text "null" may appear, check for that as well as
     * a Java null before displaying or sending it.
     */
    private String phone;
    /**
     * Null when the user has not given one.
     */
    private Date birthdate;
    /**
     * Free text. No fixed set of values is enforced here, and the same "null" text caveat applies.
     */
    private String gender;
    /**
     * A primitive, so it defaults to false. Its getter is named getNewsletter, not isNewsletter.
     */
    private boolean newsletter;
    /**
     * Stored as plain text. Nothing here checks that it is a URL.
     */
    private String imageUrl;

    public Date getBirthdate() {
        return birthdate;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean getNewsletter() {
        return newsletter;
    }

    public String getPhone() {
        return phone;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
