// Stands in for com.google.firebase.messaging.FirebaseMessaging (push service, not reachable
// here): the device token is an id made on the device each time the app starts and asks for it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
