package com.obrevia.net.entity;

/**
 * The login answer as Gson reads it: error is "NIL" on success, and data holds the account.
 */
public class Login {
    private String error;
    private Data data;

    public String getError() {
        return error;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String login;
        private String pass;
        private String email;
        private String hash;

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public String getEmail() {
            return email;
        }

        public String getHash() {
            return hash;
        }
    }
}
