// Stands in for com.google.firebase.auth.FirebaseUser (sign-in service, not served): a signed-in
// user; the app only checks that there is one.
package com.google.firebase.auth;

public class FirebaseUser {
}
