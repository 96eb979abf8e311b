package com.galrador;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galrador.database.AppDatabase;
import com.galrador.functions.Functions;
import com.galrador.handlers.NavigationHandler;
import com.galrador.handlers.RequestsHandler;
import com.galrador.models.AppModel;

/**
 * Base of every screen. Each activity gets its own request and navigation handlers, bound to itself,
 * so loading views and started screens belong to the activity in front.
 */
public class MyActivity extends AppCompatActivity {

    public AppModel appModel = AppModel.getInstance();

    public Functions functions = Functions.getInstance();

    public RequestsHandler requestsHandler;

    public NavigationHandler navigationHandler;

    public AppDatabase roomDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomDB = AppDatabase.getInstance(this);
        requestsHandler = new RequestsHandler(this);
        navigationHandler = new NavigationHandler(this);
    }
}
