/*
 * Stand-in for Intercom's user registration. See README.md.
 */
package io.intercom.android.sdk.identity;

/**
 * Holds only an email, set through the chainable withEmail.
 */
public class Registration {
    private String email;

    public static Registration create() {
        return new Registration();
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }
}
