// Stands in for com.google.firebase.database.DatabaseError (realtime database, not served). The
// in-memory tree never refuses a listener, so none is made.
package com.google.firebase.database;

public abstract class DatabaseError {

    public abstract String getMessage();
}
