// Stand-in for the legacy SDK's error; the in-memory tree never cancels a listener.
package com.firebase.client;

public class FirebaseError {
}
