/*
 * Shows the chat for one order with the driver's details and a map of the driver's position. The
 * order log request fills the message list, driver card and order location, then opens a Pusher
 * channel for live messages and signs into Firebase to follow the driver's location. Each driver
 * position recenters the map; the first also requests a route from the order location to the
 * driver, drawn as a polyline. Text goes through the request handler, images and recorded audio
 * are uploaded as multipart posts, and each returned message joins the list the adapter shows. One
 * MediaPlayer at a time plays audio messages.
 */
package com.galrador.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.GeoApiContext;
import com.google.maps.PendingResult;
import com.google.maps.internal.PolylineEncoding;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.kroegerama.imgpicker.BottomSheetImagePicker;
import com.kroegerama.imgpicker.ButtonType;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.galrador.MyActivity;
import com.galrador.R;
import com.galrador.adapters.ChatAdapter;
import com.galrador.common.Constants;
import com.galrador.functions.AlertFunctions;
import com.galrador.functions.PermissionFunctions;
import com.galrador.functions.ToolbarFunctions;
import com.galrador.helpers.ArraysHelper;
import com.galrador.helpers.ModelsHelper;
import com.galrador.helpers.RequestsHelper;
import com.galrador.interfaces.APIResponseListener;
import com.galrador.models.ChatModel;
import com.galrador.models.DriverLocationModel;
import com.galrador.models.DriverModel;
import com.galrador.models.OrderLocationModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends MyActivity implements View.OnClickListener, APIResponseListener, BottomSheetImagePicker.OnImagesSelectedListener, ChatAdapter.OnItemChangeListener, OnMapReadyCallback {

    private static final String TAG = "ChatActivity";

    /**
     * Order whose chat is shown; it is 0 when the intent carries no order_id extra.
     */
    private int orderId;
    private ToolbarFunctions toolbarFunctions;
    private ArrayList<ChatModel> chatArrayList;
    private LinearLayout recordLayout;
    private View driverLayout;
    private ImageView messageRecordIV;
    private CardView driverAvatarCV;
    private TextView driverNameTV, driverRateTV, paymentStatusTV;
    private EditText messageET;
    private ImageView driverAvatarIV, driverPhoneIV, messageSendIV, messageFileIV;
    private RecyclerView messagesRV;
    private ChatAdapter chatAdapter;
    private TextView sendTV, cancelTV;
    private Chronometer recordTimer;
    private MapView mapView;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private PermissionFunctions permissionFunctions;
    private GoogleMap googleMap;
    private Marker orderMarker;
    private DatabaseReference driverLocationReference;
    private ValueEventListener driverLocationListener;
    private GeoApiContext geoApiContext;
    private FirebaseAuth firebaseAuth;
    private OrderLocationModel orderLocationModel;
    private DriverModel driverModel;
    /**
     * Last driver position read from Firebase; both stay 0 until the first reading arrives, and
     * onMapReady treats 0,0 as no position yet.
     */
    private double currentDriverLatitude, currentDriverLongitude;
    private boolean didDrawPolyline;
    private Pusher pusher;
    private MediaPlayer mediaPlayer;
    /**
     * Message currently loaded in mediaPlayer, or null after releasePlayer; onPlayButtonClick
     * compares against it to tell a resume from a new track.
     */
    private ChatModel playingMessage;
    private MediaRecorder mediaRecorder;
    /**
     * Recording target in the cache directory; the send and cancel buttons use it after
     * stopRecording.
     */
    private File recordFile;
    /**
     * Bound to the main looper so progress updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pushes playback progress to the adapter as a 0 to 100 percentage every 500 ms while playing,
     * and stops rescheduling itself once playback is paused or finished. Example: position 15000
     * ms of a 60000 ms track gives 15000 * 100 / 60000 = 25; multiplying before the integer
     * division keeps the value from dropping to 0.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                chatAdapter.setRecordProgress(playingMessage, mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
                chatAdapter.notifyItemChanged(chatArrayList.indexOf(playingMessage));
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Views and helpers are created before setup wires listeners and asks for the map; the saved
     * state is then passed to the MapView, which needs the activity's lifecycle calls forwarded to
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        init();
        setup();
        mapView.onCreate(savedInstanceState);


    }

    private void init() {
        orderId = getIntent().getIntExtra("order_id", 0);
        driverModel = new DriverModel();
        chatArrayList = new ArrayList<>();
        recordLayout = findViewById(R.id.activity_chat_record_layout);
        driverLayout = findViewById(R.id.activity_chat_driver_layout);
        messageRecordIV = findViewById(R.id.activity_chat_message_audio_image);
        driverAvatarCV = findViewById(R.id.activity_chat_driver_avatar_card);
        driverNameTV = findViewById(R.id.activity_chat_driver_name_text);
        driverRateTV = findViewById(R.id.activity_chat_driver_rate_text);
        paymentStatusTV = findViewById(R.id.activity_chat_driver_payment_text);
        messageET = findViewById(R.id.activity_chat_message_content_edit);
        driverAvatarIV = findViewById(R.id.activity_chat_driver_avatar_image);
        driverPhoneIV = findViewById(R.id.activity_chat_driver_phone_image);
        messageSendIV = findViewById(R.id.activity_chat_message_send_image);
        messageFileIV = findViewById(R.id.activity_chat_message_file_image);
        messagesRV = findViewById(R.id.activity_chat_messages_recycler);
        sendTV = findViewById(R.id.activity_chat_send_text_view);
        cancelTV = findViewById(R.id.activity_chat_cancel_text_view);
        recordTimer = findViewById(R.id.activity_chat_record_timer);
        mapView = findViewById(R.id.activity_chat_map_view);
        // The adapter is given the same list instance, so adding to chatArrayList and notifying is
        // enough to show new messages; this activity is also its listener for play and seek
        // events.
        chatAdapter = new ChatAdapter(this, chatArrayList, this);
        toolbarFunctions = new ToolbarFunctions(this, true);
        PusherOptions pusherOptions = new PusherOptions().setCluster(Constants.PUSHER_CLUSTER);
        // When set, PUSHER_HOST has the form host:port: the part before the colon becomes the host
        // and the part after it the websocket port, with TLS off; a value ending in :6001 gives
        // port 6001, and a value with no colon makes the [1] index throw
        // ArrayIndexOutOfBoundsException.
        if (Constants.PUSHER_HOST != null)
            pusherOptions.setHost(Constants.PUSHER_HOST.split(":")[0]).setWsPort(Integer.parseInt(Constants.PUSHER_HOST.split(":")[1])).setUseTLS(false);
        pusher = new Pusher(Constants.PUSHER_KEY, pusherOptions);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Directions requests use this context with the maps key from resources and the base URL
        // from Constants.MAPS_URL; onDestroy shuts it down.
        geoApiContext = new GeoApiContext.Builder()
                .apiKey(getString(R.string.google_maps_api_key))
                .baseUrlOverride(Constants.MAPS_URL)
                .build();
        permissionFunctions = PermissionFunctions.getInstance(this);
        firebaseAuth = FirebaseAuth.getInstance();
    }


    /**
     * The driver card stays hidden until the order log supplies driver data; the map loads
     * asynchronously and arrives in onMapReady.
     */
    private void setup() {
        driverLayout.setVisibility(View.GONE);
        messagesRV.setPadding(0, getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_6), 0,
                getResources().getDimensionPixelSize(R.dimen.default_spacing_x0_6));
        messagesRV.setAdapter(chatAdapter);
        driverPhoneIV.setOnClickListener(this);
        messageSendIV.setOnClickListener(this);
        messageFileIV.setOnClickListener(this);
        messageRecordIV.setOnClickListener(this);
        sendTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        mapView.getMapAsync(this);
        setToolbarFunctions();
        setRequestHandler();
    }


    private void setToolbarFunctions() {
        toolbarFunctions.setupTitle(R.string.order_details_chat, true);
        toolbarFunctions.setupActionStart();
    }

    private void setRequestHandler() {
        requestsHandler.setView(findViewById(R.id.activity_chat_frame_layout));
        requestsHandler.setResponseListener(this);
        // Loads the order's message log; the reply arrives in successAPIResponse.
        requestsHandler.chatRequest(RequestsHelper.getOrderLogsParams(orderId));
    }




    private void setupPusher(){
        pusher.connect();
        // Each order has its own channel, for example order 42 gives "order.42"; Locale.ENGLISH
        // keeps the digits ASCII whatever the device locale.
        String channelName  =  String.format(Locale.ENGLISH,"order.%d",orderId);
        Channel channel = pusher.subscribe(channelName);
        // The update runs through runOnUiThread because the adapter and RecyclerView must only be
        // touched on the UI thread; a payload that fails to parse is logged and dropped.
        channel.bind("App\\Events\\DeliveredMessageEvent", event -> runOnUiThread(()-> {
            try {
                chatArrayList.add(ModelsHelper.getChatModel(new JSONObject(event.getData())));
                chatAdapter.notifyDataSetChanged();
                messagesRV.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));


    }

    /**
     * Record starts only when RECORD_AUDIO is already granted; otherwise it asks for the
     * permission under RECORD_PERMISSION_CODE and records nothing on this tap.
     */
    @Override
    public void onClick(View view) {
        if (view == driverPhoneIV) {
            navigationHandler.toDialActivity(driverModel.getPhone());
        } else if (view == messageSendIV) {
           // Blank text is not sent. The field is cleared as soon as the request is queued,
           // without waiting for the reply; the message appears when the ACTION_UPDATE response
           // adds it.
           if (!messageET.getText().toString().isEmpty()) {
               requestsHandler.updateChatRequest(RequestsHelper.getMessageParams(orderId, "m", messageET.getText().toString()));
                messageET.setText("");
           }
        } else if (view == messageFileIV) {
            showImagePicker();
        } else if (view == messageRecordIV) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, Constants.RECORD_PERMISSION_CODE);
            }
        } else if (view == sendTV) {
            // The recorder is stopped first so the file is finalised before its path is uploaded
            // as type "a".
            stopRecording();
            uploadFileToServer(recordFile.getPath(), orderId, appModel.getUserToken(), "a");
        } else if (view == cancelTV) {
            // Cancel stops the recorder and deletes the file, so nothing is uploaded.
            stopRecording();
            recordFile.delete();
        }
    }

    /**
     * Each recording reuses record.m4a in the cache directory, replacing the previous one.
     * MediaRecorder needs this order: source, output format, encoder, output file, then prepare
     * and start. If prepare fails, the record bar stays hidden, so send and cancel cannot be
     * reached for that attempt.
     */
    private void startRecording() {
        recordFile = new File(getCacheDir(), "record.m4a");
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(recordFile.getPath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            recordLayout.setVisibility(View.VISIBLE);
            // The chronometer counts from now, so it shows the elapsed recording time.
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The recorder is released after stopping; the next recording builds a new MediaRecorder.
     */
    private void stopRecording() {
        mediaRecorder.stop();
        mediaRecorder.release();
        recordTimer.stop();
        recordLayout.setVisibility(View.GONE);
    }

    /**
     * Handles two request codes: ACTION_LIST replaces the whole log and sets up the driver card,
     * location tracking and live channel, while ACTION_UPDATE appends the one message returned
     * after sending text. A false status shows the server's message as a warning. A JSONException
     * stops processing at the failing field and keeps whatever was already applied.
     */
    @Override
    public void successAPIResponse(int requestCode, boolean status, JSONObject response) {
        try {
            if (status) {
                if (requestCode == Constants.ACTION_LIST) {
                    // Clearing first makes a repeated list response replace the messages instead
                    // of duplicating them.
                    chatArrayList.clear();
                    chatArrayList.addAll(ArraysHelper.getChatArrayList(response.getJSONArray("chat_messages")));
                    driverModel = ModelsHelper.getDriverModel(response.getJSONObject("driver_info"));
                    orderLocationModel = ModelsHelper.getOrderLocation(response.getJSONObject("order_location"));
                    Log.d(TAG, "onDataChange: Order latitude is " + orderLocationModel.getLatitude());
                    Log.d(TAG, "onDataChange: Order longitude is " + orderLocationModel.getLongitude());
                    // Location tracking needs driverModel and orderLocationModel, so it starts
                    // only after both are parsed.
                    checkUserIsLoggedIn();
                    paymentStatusTV.setText(response.getString("payment_status"));
                    chatAdapter.notifyDataSetChanged();
                    // The check avoids scrolling to index -1 when the log is empty.
                    if (chatAdapter.getItemCount() > 0) {
                        messagesRV.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                    setDriverData();
                    setupPusher();
                } else if (requestCode == Constants.ACTION_UPDATE){
                    chatArrayList.add(ModelsHelper.getChatModel(response.getJSONObject("chat_message")));
                    chatAdapter.notifyDataSetChanged();
                    messagesRV.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                }
            } else {
                AlertFunctions.showWaringAlert(ChatActivity.this, ModelsHelper.handleMessage(response));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The phone icon is shown only for a non-empty phone number, the rate is formatted as an
     * integer with ASCII digits, and the avatar is loaded only for a non-empty URL, resized to a
     * square of the x3_5 spacing dimension.
     */
    private void setDriverData() {
        driverLayout.setVisibility(View.VISIBLE);
        driverPhoneIV.setVisibility(driverModel.getPhone() != null && !driverModel.getPhone().isEmpty() ? View.VISIBLE : View.GONE);
        driverNameTV.setText(driverModel.getName());
        driverRateTV.setText(String.format(Locale.ENGLISH,"%d",driverModel.getRate()));
        if (driverModel.getAvatarUrl() != null && !driverModel.getAvatarUrl().isEmpty()){
            Picasso.get().load(driverModel.getAvatarUrl()).resizeDimen(R.dimen.default_spacing_x3_5, R.dimen.default_spacing_x3_5)
                    .centerInside().into(driverAvatarIV);
        }
        functions.applyCardRadius(driverAvatarCV);
    }

    /**
     * Uses the flag as it was before the click: a playing message is paused and its progress
     * updates stop, the paused current message resumes, and any other message releases the old
     * player and prepares a new one from the message body.
     */
    @Override
    public void onPlayButtonClick(ChatModel chatMessage, ImageView playPauseImage) {
        // The row flips the playing flag after this call, so the flag is still the state before the click.
        if (chatMessage.isPlaying()) {
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            handler.removeCallbacks(progressRunnable);
        } else if (chatMessage == playingMessage) {
            startPlayer();
        } else {
            releasePlayer();
            playingMessage = chatMessage;
            mediaPlayer = new MediaPlayer();
            // Preparing is asynchronous, so the player starts only if the message is still flagged
            // as playing when ready; a second tap during loading leaves it silent.
            mediaPlayer.setOnPreparedListener(mp -> {
                if (chatMessage.isPlaying()) startPlayer();
            });
            // On completion the adapter marks the record done and resets the icons, while the
            // player stays assigned to this message.
            mediaPlayer.setOnCompletionListener(mp -> {
                chatAdapter.setRecordDone(chatMessage);
                chatAdapter.resetAllRecordsIcons(chatMessage);
            });
            try {
                // The message body is the audio source; if setting it fails, the error is logged
                // and nothing plays.
                mediaPlayer.setDataSource(chatMessage.getBody());
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Playback and the progress loop start together; progressRunnable ends itself once playback
     * stops.
     */
    private void startPlayer() {
        mediaPlayer.start();
        handler.post(progressRunnable);
    }

    /**
     * Does nothing when no player exists. Callbacks are removed before release so the progress
     * loop never queries a released player, and the message's row is reset before playingMessage
     * is cleared.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            handler.removeCallbacks(progressRunnable);
            mediaPlayer.release();
            mediaPlayer = null;
            chatAdapter.setRecordDone(playingMessage);
            chatAdapter.resetAllRecordsIcons(playingMessage);
            playingMessage = null;
        }
    }

    /**
     * Called when a row binds its seek bar: restores the stored progress and installs a listener
     * that acts only on user drags, since programmatic changes such as this setProgress arrive
     * with fromUser false. The player seeks only when the dragged message is the loaded one.
     * Example: progress 25 on a 60000 ms track seeks to 25 * 60000 / 100 = 15000 ms.
     */
    @Override
    public void onSeekBarChange(ChatModel chatMessage, SeekBar seekBar) {
        seekBar.setProgress(chatMessage.getProgress());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    chatAdapter.setRecordProgress(chatMessage, progress);
                    if (chatMessage == playingMessage) mediaPlayer.seekTo(progress * mediaPlayer.getDuration() / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Opens a bottom sheet with camera and gallery buttons in single-select mode, using the file
     * provider authority from resources; picks are reported to onImagesSelected with tag "single".
     */
    private void showImagePicker() {
        new BottomSheetImagePicker.Builder(getString(R.string.file_provider))
                .cameraButton(ButtonType.Button)
                .galleryButton(ButtonType.Button)
                .singleSelectTitle(R.string.pick_single)
                .peekHeight(R.dimen.peekHeight)
                .columnSize(R.dimen.columnSize)
                .requestTag("single")
                .show(getSupportFragmentManager(),null);
    }

    /**
     * Each picked URI is resolved to a file path and uploaded on its own as type "i"; an empty
     * list uploads nothing.
     */
    @Override
    public void onImagesSelected(List<? extends Uri> list, String tag) {
        for (Uri imageUri: list) {
            uploadFileToServer(functions.getRealPathFromURI(this, imageUri), orderId, appModel.getUserToken(), "i");
        }
    }

    /**
     * Posts the file as multipart form data to API_URL plus chat/send with the order id, type and
     * user token. The reply's chat_message is appended like any other new message; on a network or
     * server error only a generic alert is shown and nothing is added.
     */
    private void uploadFileToServer(String filePath, int orderId, String token, String fileType) {
        AndroidNetworking.upload(String.format("%s%s", Constants.API_URL, "chat/send"))
                .addMultipartFile("body", new File(filePath))
                .addMultipartParameter("order_id", String.valueOf(orderId))
                .addMultipartParameter("type", fileType) // "i" for image, "a" for audio
                .addMultipartParameter("api_token", token)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            chatArrayList.add(ModelsHelper.getChatModel(response.getJSONObject("chat_message")));
                            chatAdapter.notifyDataSetChanged();
                            messagesRV.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        AlertFunctions.showWaringAlert(ChatActivity.this, getResources().getString(R.string.error));
                    }
                });
    }

    /**
     * Ensures a Firebase user before observing: with a current user, observing starts at once;
     * otherwise an anonymous sign-in runs first and observing starts only if it succeeds. A failed
     * sign-in is only logged, so the map then gets no driver position.
     */
    private void checkUserIsLoggedIn() {
        if (firebaseAuth.getCurrentUser() != null) {
            observeUserLocation();
        } else {
            firebaseAuth.signInAnonymously().addOnCompleteListener(task -> {
                if (task.isSuccessful()){
                    observeUserLocation();
                } else {
                    Log.e(TAG, "onComplete: ALEX login error with " + task.getException().getMessage());
                }
            });
        }
    }


    private void observeUserLocation() {
        // The driver's location is read from the child named by the driver id at the database
        // root. The listener fires on every change until onDestroy removes it.
        driverLocationReference = FirebaseDatabase.getInstance().getReference()
                .child(String.valueOf(driverModel.getId()));
        driverLocationListener = driverLocationReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DriverLocationModel locationModel = dataSnapshot.getValue(DriverLocationModel.class);
                        // No location stored for this driver yet
                        if (locationModel == null) {
                            return;
                        }
                        currentDriverLatitude = locationModel.getLatitude();
                        currentDriverLongitude = locationModel.getLongitude();
                        // Before the map is ready the position is kept, and onMapReady places it.
                        if (googleMap != null) addDriverMarker();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(TAG, "onCancelled: ALEX ERROR IS " + databaseError.getMessage());
                    }
                });
    }

    /**
     * The pin placed is at the order location with the home icon, while the camera centers on the
     * driver. Only the first call, made while no pin exists, requests directions, so the route is
     * drawn once from the driver's first known position; later calls replace the pin and recenter.
     */
    private void addDriverMarker() {
        LatLng order = new LatLng(orderLocationModel.getLatitude(), orderLocationModel.getLongitude());
        LatLng driver = new LatLng(currentDriverLatitude, currentDriverLongitude);
        MarkerOptions options = new MarkerOptions().position(order);
        options.icon(functions.getMarkerIconFromDrawable(getResources().getDrawable(R.drawable.ic_map_pin_home)));
        if (orderMarker == null) {
            orderMarker = googleMap.addMarker(options);
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(driver));
            calculateDirections(options);
        } else {
            orderMarker.remove();
            orderMarker = googleMap.addMarker(options);
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(driver));
        }

    }



    /**
     * Asks the Directions API for a single route, with alternatives off, from the order location
     * to the driver's current position; the result arrives through the callback and a failure is
     * only printed.
     */
    private void calculateDirections(MarkerOptions marker) {
        com.google.maps.model.LatLng driver = new com.google.maps.model.LatLng(currentDriverLatitude, currentDriverLongitude);

        DirectionsApiRequest directions = new DirectionsApiRequest(geoApiContext);

        directions.alternatives(false);
        directions.origin(
                new com.google.maps.model.LatLng(orderLocationModel.getLatitude(), orderLocationModel.getLongitude())
        );

        directions.destination(driver).setCallback(new PendingResult.Callback<DirectionsResult>() {
            @Override
            public void onResult(DirectionsResult result) {
                addPolylineToMap(result);
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * The Directions callback may run off the main thread, so drawing is posted to the main
     * looper, where map objects may be touched. Each route's encoded overview path is decoded,
     * converted from the web service LatLng type to the map SDK type, drawn green and
     * non-clickable, and the camera is then fitted to it.
     */
    private void addPolylineToMap(final DirectionsResult result){
        new Handler(Looper.getMainLooper()).post(() -> {
            for(DirectionsRoute route: result.routes){
                List<com.google.maps.model.LatLng> decodedPath = PolylineEncoding.decode(route.overviewPolyline.getEncodedPath());

                List<LatLng> newDecodedPath = new ArrayList<>();

                for(com.google.maps.model.LatLng latLng: decodedPath){
                    newDecodedPath.add(new LatLng(
                            latLng.lat,
                            latLng.lng
                    ));
                }
                Polyline polyline = googleMap.addPolyline(new PolylineOptions().addAll(newDecodedPath));
                polyline.setColor(ContextCompat.getColor(this, R.color.green));
                polyline.setClickable(false);
                zoomRoute(polyline.getPoints());

            }
        });
    }

    /**
     * Fits the camera to the bounding box of all route points, with default_spacing as padding in
     * pixels. It returns early for a missing map or an empty list, because
     * LatLngBounds.Builder.build throws when no point was included.
     */
    public void zoomRoute(List<LatLng> lstLatLngRoute) {

        if (googleMap == null || lstLatLngRoute == null || lstLatLngRoute.isEmpty()) return;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLngPoint : lstLatLngRoute)
            boundsBuilder.include(latLngPoint);

        int routePadding = getResources().getDimensionPixelSize(R.dimen.default_spacing);
        LatLngBounds latLngBounds = boundsBuilder.build();

        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, routePadding));
    }



    /**
     * A driver position that arrived before the map is placed now. Then, without location
     * permission it requests it, and with location turned off it reports that through
     * permissionFunctions.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (currentDriverLatitude != 0 || currentDriverLongitude != 0)
            addDriverMarker();

        if (permissionFunctions.checkLocationPermission()) {
            if (permissionFunctions.isLocationEnabled()) {
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, location -> {

                });
            } else {
                permissionFunctions.locationNotEnabled();
            }
        } else {
            permissionFunctions.requestLocationPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity lifecycle forwarded; onResume, onPause, onStop, onDestroy and
        // onLowMemory each pass their call on.
        mapView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
        // Leaving the screen stops any audio message and resets its row.
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Closes what the chat opened: the Pusher connection, the map, the Firebase listener when one
     * was added, and the Directions context.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pusher.disconnect();
        mapView.onDestroy();
        if (driverLocationListener != null) driverLocationReference.removeEventListener(driverLocationListener);
        geoApiContext.shutdown();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
