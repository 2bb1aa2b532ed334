/*
 * Mutable bean for one access request: an id, the requester's e-mail, an optional description and
 * a start and end time. Every field has a plain getter and setter, and none of them checks its
 * value.
 */
package com.gallabex.accessbox.models;

import java.util.Date;

/**
 * One access request to a secured parking, answered by its owner with approve or deny.
 */
public class Request {
    /**
     * An int, so it reads 0 until it is set.
     */
    private int id;
    private String email;
    /**
     * Null when the requester wrote none.
     */
    private String description;
    /**
     * Both times are java.util.Date instants. Nothing here checks that the start comes before the
     * end.
     */
    private Date startTime;
    private Date endTime;

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
