// Stand-in for the legacy com.firebase.client SDK (the served one reaches only Firebase's own
// servers). The node is the URL's path in the same in-memory tree that
// com.google.firebase.database.FirebaseDatabase holds.
package com.firebase.client;

import android.content.Context;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class Firebase {

    private static final Map<ValueEventListener, com.google.firebase.database.ValueEventListener> attached = new HashMap<>();

    private final DatabaseReference reference;

    public Firebase(String url) {
        String path = URI.create(url).getPath();
        reference = FirebaseDatabase.getInstance().getReference(path == null ? "" : path);
    }

    /**
     * This stub ignores the context, whereas the legacy SDK needs this call with the Android
     * context before any Firebase object is used.
     */
    public static void setAndroidContext(Context context) {
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        attached.put(listener, reference.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                listener.onDataChange(new DataSnapshot(snapshot));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // The error passed on is blank here, while the SDK's error carries a code and a
                // message.
                listener.onCancelled(new FirebaseError());
            }
        }));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        com.google.firebase.database.ValueEventListener inner = attached.remove(listener);
        if (inner != null) reference.removeEventListener(inner);
    }
}
