/*
 * Tests the order chat: loading and sending messages, realtime messages and driver location,
 * dialing the driver, and picture and voice messages with playback. openChat builds the state each
 * test needs through the API. It signs in and orders one product for cash on delivery with
 * tomorrow's slot. It then moves the order to the driver and opens the chat from the order
 * details. The token and order id it stores feed chat(), which reads the server's copy of the
 * conversation, while driverPost plays the driver's side. Private fields of the activity and of
 * its map object are read by reflection to reach the realtime client and the drawn route.
 */
package com.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.galrador.activities.ChatActivity;
import com.galrador.activities.DetailsOrderActivity;
import com.galrador.common.Constants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.pusher.client.Pusher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

// A phone's height: on Robolectric's default 470dp screen the map and bars leave the list 4px.
@Config(qualifiers = "h800dp")
public class ChatTest extends ShopTestBase {

    /**
     * Set by openChat and read by chat(), so each test calls openChat before anything else.
     */
    private String token;
    private int orderId;

    @Test
    public void chatLoadsTalksLiveAndFollowsTheDriver() throws Exception {
        ChatActivity chat = openChat();
        JSONObject driver = chat().getJSONObject("driver_info");
        // The driver's name comes from the server's driver_info and must appear on the chat
        // screen.
        waitForText(chat, driver.getString("name"));
        assertTrue(screen(chat).contains("Payment on delivery"));

        ((EditText) chat.findViewById(R.id.activity_chat_message_content_edit)).setText("Please ring the bell");
        chat.findViewById(R.id.activity_chat_message_send_image).performClick();
        waitForText(chat, "Please ring the bell");
        // The first stored message is the customer's, so its "by" field is "customer".
        JSONObject sent = chat().getJSONArray("chat_messages").getJSONObject(0);
        assertEquals("customer", sent.getString("by"));
        assertEquals("Please ring the bell", sent.getString("body"));

        // The driver's side posts while the chat is open: it comes over the realtime channel.
        Pusher pusher = field(chat, "pusher");
        // The driver's message is posted only once the order's channel is subscribed, so the test
        // does not depend on an event sent before the subscription.
        waitUntil(() -> pusher.getChannel("order." + orderId) != null && pusher.getChannel("order." + orderId).isSubscribed());
        driverPost("chat/send", "order_id", String.valueOf(orderId), "message", "On my way");
        waitForText(chat, "On my way");

        // One location post must draw one marker and a route from 24.7136, 46.6753 to the posted
        // 24.75, 46.7, checked within 1e-5 degrees.
        driverPost("location", "order_id", String.valueOf(orderId), "latitude", "24.75", "longitude", "46.7");
        Object map = field(chat, "googleMap");
        List<Polyline> polylines = field(map, "polylines");
        waitUntil(() -> !polylines.isEmpty());
        assertEquals(1, ((List<?>) field(map, "markers")).size());
        List<LatLng> route = polylines.get(0).getPoints();
        assertEquals(24.7136, route.get(0).latitude, 1e-5);
        assertEquals(46.6753, route.get(0).longitude, 1e-5);
        assertEquals(24.75, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(46.7, route.get(route.size() - 1).longitude, 1e-5);

        chat.findViewById(R.id.activity_chat_driver_phone_image).performClick();
        // The phone icon starts a dial intent with the driver's number; it does not place a call.
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + driver.getString("phone"), dial.getDataString());

        // Once the chat is closed, the driver's moves no longer reach it.
        LatLng shown = ((GoogleMap) map).getCameraPosition().target;
        // The activity goes through pause, stop and destroy. Then a new position is posted and two
        // seconds run on the main looper, and the camera target's latitude must stay where it was.
        lifecycles.get(chat).pause().stop().destroy();
        driverPost("location", "order_id", String.valueOf(orderId), "latitude", "24.8", "longitude", "46.8");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown.latitude, ((GoogleMap) map).getCameraPosition().target.latitude, 0);
    }

    @Test
    public void chatSendsPictureAndVoiceNoteAndPlaysIt() throws Exception {
        ChatActivity chat = openChat();
        waitUntil(() -> chat.findViewById(R.id.activity_chat_driver_layout).getVisibility() == View.VISIBLE);

        chat.findViewById(R.id.activity_chat_message_file_image).performClick();
        // The file icon starts a chooser for a result, and the intent it wraps is a pick.
        waitUntil(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(chat.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The result points at a stored copy of a small cache file. The sent message has type "i"
        // and a body ending with the file's name.
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(storedPicture(photo)));
        waitUntil(() -> chatItems(chat) == 1);
        JSONObject picture = chat().getJSONArray("chat_messages").getJSONObject(0);
        assertEquals("i", picture.getString("type"));
        assertTrue(picture.getString("body").endsWith("photo.png"));

        // Recording needs RECORD_AUDIO granted; with it denied, the next test shows a permission
        // request going out instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.activity_chat_message_audio_image).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.activity_chat_record_layout).getVisibility());
        // Robolectric's recorder writes no file: the test stands in for the microphone's output.
        Files.write(new File(chat.getCacheDir(), "record.m4a").toPath(), new byte[]{0, 0, 0, 24});
        chat.findViewById(R.id.activity_chat_send_text_view).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.activity_chat_record_layout).getVisibility());
        waitUntil(() -> chatItems(chat) == 2);
        String voice = chat().getJSONArray("chat_messages").getJSONObject(1).getString("body");
        assertTrue(voice.endsWith("record.m4a"));

        // The player is told the saved voice file lasts 2000 ms with no preparation delay, so
        // playback starts and ends within the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        RecyclerView list = chat.findViewById(R.id.activity_chat_messages_recycler);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        ImageView play = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.message_play_pause_image_view);
        play.performClick();
        // Play swaps the icon to pause at once, and the seek bar must then move past 0.
        assertEquals(R.drawable.ic_pause_24, shadowOf(play.getDrawable()).getCreatedFromResId());
        waitUntil(() -> voiceRow(list)[1] > 0);
        // At the end the message is reset: play icon, progress back to the start.
        waitUntil(() -> voiceRow(list)[0] == R.drawable.ic_play_arrow && voiceRow(list)[1] == 0);
    }

    @Test
    public void voiceNoteNeedsTheMicrophoneCancelDiscardsItAndABlankMessageIsRefused() throws Exception {
        ChatActivity chat = openChat();
        waitUntil(() -> chat.findViewById(R.id.activity_chat_driver_layout).getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.activity_chat_message_audio_image).performClick();
        // With the permission denied, the tap requests it with the app's record code and no
        // recording panel appears.
        assertEquals(Constants.RECORD_PERMISSION_CODE, shadowOf(chat).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, chat.findViewById(R.id.activity_chat_record_layout).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.activity_chat_message_audio_image).performClick();
        File record = new File(chat.getCacheDir(), "record.m4a");
        Files.write(record.toPath(), new byte[]{0, 0, 0, 24});
        // Cancel hides the panel and deletes the recorded file.
        chat.findViewById(R.id.activity_chat_cancel_text_view).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.activity_chat_record_layout).getVisibility());
        assertFalse(record.exists());

        ((EditText) chat.findViewById(R.id.activity_chat_message_content_edit)).setText("   ");
        // Text of spaces only counts as blank: an error shows and nothing reaches the server.
        chat.findViewById(R.id.activity_chat_message_send_image).performClick();
        waitForText(chat, "The message is empty");
        assertEquals(0, chat().getJSONArray("chat_messages").length());
    }

    /**
     * A signed-in user's cash order, taken by its driver (status 3), opened from the order's
     * details through its chat card.
     */
    private ChatActivity openChat() throws Exception {
        token = signIn();
        post("add_to_cart", "api_token", token, "product_id", "1");
        // Tomorrow's date, in yyyyMMdd form, picks the delivery slot.
        post("select_date_and_time", "api_token", token, "shipping_id", "1",
                "date_id", LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE));
        orderId = post("complete_when_recieving", "api_token", token).getInt("order_id");
        driverPost("order/status", "order_id", String.valueOf(orderId), "status_id", "3");
        DetailsOrderActivity details = Robolectric.buildActivity(DetailsOrderActivity.class,
                new Intent().putExtra("order_id", orderId)).setup().get();
        View chatCard = details.findViewById(R.id.activity_details_order_chat_card);
        // The test waits for the chat card to become visible after the driver update before
        // tapping it.
        waitUntil(() -> chatCard.getVisibility() == View.VISIBLE);
        chatCard.performClick();
        return next(details, ChatActivity.class);
    }

    private JSONObject chat() throws Exception {
        return post("chat/get", "api_token", token, "order_id", String.valueOf(orderId));
    }

    /** The voice row's icon and seek bar progress; none while the row is being bound anew. */
    private static int[] voiceRow(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        // A missing holder gives progress -1, which meets neither the "> 0" nor the "== 0" wait,
        // so a row being bound anew is never read as playing or reset.
        if (holder == null) return new int[]{0, -1};
        ImageView icon = holder.itemView.findViewById(R.id.message_play_pause_image_view);
        SeekBar seekBar = holder.itemView.findViewById(R.id.message_record_seek_bar);
        return new int[]{shadowOf(icon.getDrawable()).getCreatedFromResId(), seekBar.getProgress()};
    }

    private static int chatItems(ChatActivity chat) {
        return ((RecyclerView) chat.findViewById(R.id.activity_chat_messages_recycler)).getAdapter().getItemCount();
    }

    /** The driver's side of the shop server (outside the customer API). */
    private static void driverPost(String endpoint, String... keysAndValues) throws Exception {
        // Every driver call must answer with status true, so a failed driver step stops the test
        // right there.
        assertTrue(post("/driver/" + endpoint, keysAndValues).getBoolean("status"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses.
        // setAccessible opens a private field, and the cast is unchecked, so a wrong type only
        // fails where the value is used.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }
}
