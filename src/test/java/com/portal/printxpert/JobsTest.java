/*
 * Drives each screen of the app under Robolectric with real clicks and typing, then checks the
 * intents it starts, its toasts, its saved preferences and the database paths it writes. The
 * static helpers seed and read the in-memory database, save a distributor's details, set the
 * device's ANDROID_ID and build activities from string extras, and RulesTest reuses them. Nothing
 * here clears the database between tests, so each test keeps to its own mobile numbers and device
 * ids.
 */
package com.portal.printxpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Each job of the app, through its own activities; the database is the in-memory stand-in, one per process. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    }

    static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return value[0];
    }

    /** Saves a distributor's details as registration does. */
    static void saveDistributor(String name, String mobile) {
        // commit() writes at once, so an activity built right after this call reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("epro13", Context.MODE_PRIVATE).edit()
                .putString("Username", name).putString("Mobile", mobile).commit();
    }

    /** Launches the app as a distributor with these saved details on a device with this id. */
    static MainActivity start(String name, String mobile, String deviceId) {
        // MainActivity takes the device id from the secure ANDROID_ID setting (the home test sees
        // it shown), so this must run before the activity is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, deviceId);
        saveDistributor(name, mobile);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Extras come as key, value pairs: ("mobileno", "5550100006", "mobileid", "dev-l") puts two
     * string extras. An odd count throws ArrayIndexOutOfBoundsException when the last key has no
     * value.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume, so whatever it sets up then
        // is live when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills the registration form for the device id passed as the stringAndroidID extra and
     * presses Register, leaving the caller to check the outcome.
     */
    static userregister register(String deviceId, String name, String mobile) {
        userregister screen = open(userregister.class, "stringAndroidID", deviceId);
        type(screen, R.id.idEdtUserName, name);
        type(screen, R.id.idmobilenumber, mobile);
        screen.findViewById(R.id.idBtnRegister).performClick();
        return screen;
    }

    /** Looks up a customer's devices on the user search, as an activated distributor. */
    static userdetails search(String customerMobile) {
        // These extras are the ones the home screen passes to the user search (see
        // RulesTest.assertOpensUserSearch). The mobile typed next is the customer's, not the
        // distributor's.
        userdetails screen = open(userdetails.class, "mobileno", "5550100099", "DeviceID", "dev-d");
        type(screen, R.id.mobilenumber, customerMobile);
        screen.findViewById(R.id.btnshowall).performClick();
        return screen;
    }

    /**
     * The licence checkboxes are the only child of the scroll view. The tests take box i to be the
     * i-th app of the distributor's applist in key order, as in Billing then Stock.
     */
    static LinearLayout checkboxes(userview screen) {
        return (LinearLayout) ((ScrollView) screen.findViewById(R.id.sv)).getChildAt(0);
    }

    @Test
    public void homeScreenShowsTheDistributorAndSendsAnUnknownDeviceToRegistration() {
        // Nothing is written under Distributors for this device, so the home screen treats it as
        // unregistered.
        MainActivity home = start("Asha", "5550100001", "dev-home");

        assertEquals("Asha", ((TextView) home.findViewById(R.id.idEdtUserName)).getText().toString());
        assertEquals("5550100001", ((TextView) home.findViewById(R.id.idmobilenumber)).getText().toString());
        assertEquals("dev-home", ((TextView) home.findViewById(R.id.idDeviceID)).getText().toString());
        // The next started intent must be registration carrying the device id, and home must be
        // finishing.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(userregister.class.getName(), next.getComponent().getClassName());
        assertEquals("dev-home", next.getStringExtra("stringAndroidID"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void whatsappButtonAsksForActivationWithTheDistributorsDetails() {
        // An activation value of "false" keeps the home screen open (see RulesTest), so its
        // WhatsApp button can be pressed.
        write("Distributors/5550100002/dev-wa/activated", "false");
        MainActivity home = start("Ravi", "5550100002", "dev-wa");

        home.findViewById(R.id.idbtnwhatsapp).performClick();

        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        String text = sent.getData().toString();
        // The request goes out as a wa.me link whose text carries the mobile, the name and the
        // device id.
        assertTrue(text, text.startsWith("https://wa.me/?text="));
        assertTrue(text, text.contains("5550100002") && text.contains("Ravi") && text.contains("dev-wa"));
    }

    @Test
    public void registrationSavesTheDistributorAndAsksForActivation() {
        userregister screen = register("dev-reg", "Meena", "5550100003");

        // Registration marks the device inactive and also writes Name, Mobile and activated on the
        // distributor's own node.
        assertEquals("false", read("Distributors/5550100003/dev-reg/activated"));
        assertEquals("Meena", read("Distributors/5550100003/Name"));
        assertEquals("5550100003", read("Distributors/5550100003/Mobile"));
        assertEquals("false", read("Distributors/5550100003/activated"));
        android.content.SharedPreferences saved = screen.getSharedPreferences("epro13", Context.MODE_PRIVATE);
        assertEquals("dev-reg", saved.getString("DeviceID", null));
        assertEquals("5550100003", saved.getString("Mobile", null));
        assertEquals("Meena", saved.getString("Username", null));
        assertEquals("Registration Complete. Please restart Application.", ShadowToast.getTextOfLatestToast());
        // The screen finishes after a delay, not at once; idling the main looper for two seconds
        // runs that delayed finish.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchListsTheCustomersDevicesAndFollowsAdditions() {
        write("users/5550100004/dev-a/status", "false");
        userdetails screen = search("5550100004");
        write("users/5550100004/dev-b/status", "True");

        ListView list = screen.findViewById(R.id.idLVCourses);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("dev-a", list.getAdapter().getItem(0));
        assertEquals("dev-b", list.getAdapter().getItem(1));
    }

    @Test
    public void tappingADeviceOpensItsLicences() {
        write("users/5550100005/dev-x/status", "false");
        userdetails screen = search("5550100005");

        // Changing the field after the search must not change the intent, which still carries
        // 5550100005, the number that was searched.
        type(screen, R.id.mobilenumber, "5550100008");
        ListView list = screen.findViewById(R.id.idLVCourses);
        // Position 0 is dev-x, the only device listed.
        list.performItemClick(null, 0, 0);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(userview.class.getName(), next.getComponent().getClassName());
        assertEquals("5550100005", next.getStringExtra("mobileno"));
        assertEquals("dev-x", next.getStringExtra("mobileid"));
    }

    @Test
    public void licencesAreGrantedAndRevoked() {
        // The offered apps come from applist under the saved distributor's mobile, 5550100016, not
        // under the customer's, so Billing becomes box 0 and Stock box 1.
        saveDistributor("Ravi", "5550100016");
        write("applist/5550100016/Billing", "1");
        write("applist/5550100016/Stock", "1");
        // A stored Billing licence of true ticks box 0 when the screen opens.
        write("users/5550100006/dev-l/License/Billing", true);
        userview screen = open(userview.class, "mobileno", "5550100006", "mobileid", "dev-l");
        LinearLayout boxes = checkboxes(screen);
        assertTrue(((CheckBox) boxes.getChildAt(0)).isChecked());

        ((CheckBox) boxes.getChildAt(0)).setChecked(false);
        ((CheckBox) boxes.getChildAt(1)).setChecked(true);
        // Update removes an unticked licence, stores true for a ticked one, and writes version
        // "15" and status "True". It then shows a toast and finishes.
        screen.findViewById(R.id.idupdatebutton).performClick();

        assertNull(read("users/5550100006/dev-l/License/Billing"));
        assertEquals(true, read("users/5550100006/dev-l/License/Stock"));
        assertEquals("15", read("users/5550100006/dev-l/License/version"));
        assertEquals("True", read("users/5550100006/dev-l/status"));
        assertEquals("User Status Updated.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
