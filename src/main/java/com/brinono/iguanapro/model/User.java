/*
 * Holds an email and password set once by the constructor and only read afterwards; neither is
 * checked for null or emptiness.
 */
package com.brinono.iguanapro.model;

/**
 * Login credentials as typed by the user.
 */
public class User {

    private String email;
    private String password;

    public User(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
