// Stands in for com.google.firebase.auth.FirebaseAuth (sign-in service, not served): anonymous
// sign-in succeeds on the device and lasts for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<FirebaseUser> signInAnonymously() {
        currentUser = new FirebaseUser();
        return Tasks.forResult(currentUser);
    }
}
