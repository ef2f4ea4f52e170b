// Stand-in for the Realtime Database error; the in-memory tree never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {

    public RuntimeException toException() {
        return new RuntimeException("listener cancelled");
    }
}
