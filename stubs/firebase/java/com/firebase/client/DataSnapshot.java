// Stand-in for the legacy SDK's snapshot, over a snapshot of the shared in-memory tree.
package com.firebase.client;

public class DataSnapshot {

    private final com.google.firebase.database.DataSnapshot snapshot;

    DataSnapshot(com.google.firebase.database.DataSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(snapshot.child(path));
    }

    public Object getValue() {
        return snapshot.getValue();
    }
}
