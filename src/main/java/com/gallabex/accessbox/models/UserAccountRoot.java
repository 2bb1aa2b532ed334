/*
 * Gson maps the JSON member named in @SerializedName onto userAccount, so the Java field name can
 * differ from the key on the wire.
 */
package com.gallabex.accessbox.models;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to the account update. The account sits under the same root key the update is sent
 * with, "api_car_driver_fo_user".
 */
public class UserAccountRoot {
    @SerializedName("api_car_driver_fo_user")
    private UserAccount userAccount;

    /**
     * Null if the parsed reply did not contain that key.
     */
    public UserAccount getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }
}
