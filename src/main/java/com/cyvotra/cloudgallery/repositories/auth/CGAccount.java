/*
 * Holds an Android Account for this app together with optional profile data (a base account,
 * email, full name and picture), all of which stay mutable through the setters and start as null
 * until set.
 */
package com.cyvotra.cloudgallery.repositories.auth;

import android.accounts.Account;

/**
 * Account type is fixed to "com.cyvotra.cloudgallery" for every instance. Account equality uses
 * name and type only, so baseAccount, email, fullName and picture never affect it.
 */
public final class CGAccount extends Account {

    private Account baseAccount;
    private String email;
    private String fullName;
    private String picture;

    /**
     * Both convenience constructors delegate to the single-argument one, so the account type is
     * set in one place; any field a constructor does not take stays null.
     */
    public CGAccount(String name, Account baseAccount) {
        this(name);
        this.baseAccount = baseAccount;
    }

    /**
     * fullName is not taken here, so it stays null until setFullName runs.
     */
    public CGAccount(String name, String email, String picture) {
        this(name);
        this.email = email;
        this.picture = picture;
    }

    public CGAccount(String name) {
        super(name, "com.cyvotra.cloudgallery");
    }

    public final Account getBaseAccount() {
        return baseAccount;
    }

    public final String getEmail() {
        return email;
    }

    public final String getFullName() {
        return fullName;
    }

    public final String getPicture() {
        return picture;
    }

    public final void setBaseAccount(Account baseAccount) {
        this.baseAccount = baseAccount;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final void setPicture(String picture) {
        this.picture = picture;
    }
}
