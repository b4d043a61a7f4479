/*
 * Stand-in for the crash-report service's client library, whose package is not served to this
 * build. It only keeps the user id it is given; nothing is reported anywhere.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private String userId;

    private FirebaseCrashlytics() {
    }

    /**
     * Unlike the Firebase client, this needs no initialized FirebaseApp: the first call simply
     * makes the instance.
     */
    public static FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
