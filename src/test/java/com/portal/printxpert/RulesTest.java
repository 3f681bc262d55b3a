/*
 * Checks the rules under the flows of JobsTest, using its helpers: which activation values send
 * the home screen to the user search, including a value that arrives while home is open, and how
 * registration rejects a bad name, a bad number and a missing device id. It also covers the
 * account that is activated at registration, how licence values become ticks and what status an
 * empty selection writes, and that the device list drops a removed device.
 */
package com.portal.printxpert;

import static com.portal.printxpert.JobsTest.checkboxes;
import static com.portal.printxpert.JobsTest.open;
import static com.portal.printxpert.JobsTest.read;
import static com.portal.printxpert.JobsTest.register;
import static com.portal.printxpert.JobsTest.saveDistributor;
import static com.portal.printxpert.JobsTest.search;
import static com.portal.printxpert.JobsTest.start;
import static com.portal.printxpert.JobsTest.type;
import static com.portal.printxpert.JobsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Home must be finishing and must have started the user search with the distributor's mobile
     * as mobileno and the device id as DeviceID.
     */
    private static void assertOpensUserSearch(MainActivity home, String mobile, String deviceId) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(userdetails.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("mobileno"));
        assertEquals(deviceId, next.getStringExtra("DeviceID"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void activatedDevicesGoToTheUserSearchOthersWaitForActivation() {
        // Both the string "TRUE" and the boolean true count as activated, so the check ignores
        // case and accepts a Boolean.
        write("Distributors/5550100021/dev-s/activated", "TRUE");
        assertOpensUserSearch(start("Anil", "5550100021", "dev-s"), "5550100021", "dev-s");

        write("Distributors/5550100022/dev-b/activated", true);
        assertOpensUserSearch(start("Bina", "5550100022", "dev-b"), "5550100022", "dev-b");

        write("Distributors/5550100023/dev-w/activated", "false");
        // With "false", home stays open and starts nothing.
        MainActivity waiting = start("Chetan", "5550100023", "dev-w");
        assertNull(shadowOf(waiting).getNextStartedActivity());
        assertFalse(waiting.isFinishing());
        write("Distributors/5550100023/dev-w/activated", "true");
        assertOpensUserSearch(waiting, "5550100023", "dev-w");
    }

    @Test
    public void registrationRefusesBadInputAndAMissingDeviceId() {
        // With both fields empty, the error lands on the name field.
        userregister screen = open(userregister.class, "stringAndroidID", "dev-bad");
        screen.findViewById(R.id.idBtnRegister).performClick();
        assertEquals("Please enter valid username.",
                ((EditText) screen.findViewById(R.id.idEdtUserName)).getError().toString());

        type(screen, R.id.idEdtUserName, "Deepa");
        // Nine digits are refused, while the ten-digit numbers used elsewhere are accepted.
        type(screen, R.id.idmobilenumber, "555010002");
        screen.findViewById(R.id.idBtnRegister).performClick();
        assertEquals("Check valid phone number",
                ((EditText) screen.findViewById(R.id.idmobilenumber)).getError().toString());

        // Non-digit text is refused with the same error.
        type(screen, R.id.idmobilenumber, "mobile-no!");
        screen.findViewById(R.id.idBtnRegister).performClick();
        assertEquals("Check valid phone number",
                ((EditText) screen.findViewById(R.id.idmobilenumber)).getError().toString());
        // None of the refused attempts saved anything or showed a toast.
        assertNull(screen.getSharedPreferences("epro13", Context.MODE_PRIVATE).getString("Mobile", null));
        assertNull(ShadowToast.getLatestToast());

        // Built without the stringAndroidID extra, the screen shows a toast and finishes during
        // setup.
        userregister noId = Robolectric.buildActivity(userregister.class).setup().get();
        assertEquals("Device ID is missing!", ShadowToast.getTextOfLatestToast());
        assertTrue(noId.isFinishing());
    }

    @Test
    public void theRootAccountIsActivatedAtOnce() {
        // Registering under the name ZX000000 writes activated as "true" at once and stores no
        // Name, so the next launch goes straight to the user search.
        register("dev-root", "ZX000000", "5550100123");

        assertEquals("true", read("Distributors/5550100123/dev-root/activated"));
        assertNull(read("Distributors/5550100123/Name"));
        assertOpensUserSearch(start("ZX000000", "5550100123", "dev-root"), "5550100123", "dev-root");
    }

    @Test
    public void licencesAreTickedFromTheirValuesAndNoneTickedMeansInactive() {
        saveDistributor("Farah", "5550100031");
        // Three apps in key order give box 0 Accounts, box 1 Billing and box 2 Stock.
        for (String app : new String[] {"Accounts", "Billing", "Stock"}) {
            write("applist/5550100031/" + app, "1");
        }
        // A licence of the string "True" or the boolean true ticks its box. Stock has no licence,
        // so box 2 stays clear.
        write("users/5550100032/dev-t/License/Accounts", "True");
        write("users/5550100032/dev-t/License/Billing", true);
        userview screen = open(userview.class, "mobileno", "5550100032", "mobileid", "dev-t");
        LinearLayout boxes = checkboxes(screen);
        assertTrue(((CheckBox) boxes.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked());
        assertFalse(((CheckBox) boxes.getChildAt(2)).isChecked());

        ((CheckBox) boxes.getChildAt(0)).setChecked(false);
        ((CheckBox) boxes.getChildAt(1)).setChecked(false);
        // Unticking every box writes status "false" and removes each licence.
        screen.findViewById(R.id.idupdatebutton).performClick();

        assertEquals("false", read("users/5550100032/dev-t/status"));
        assertNull(read("users/5550100032/dev-t/License/Accounts"));
        assertNull(read("users/5550100032/dev-t/License/Billing"));
    }

    @Test
    public void theDeviceListFollowsARemoval() {
        write("users/5550100041/dev-1/status", "True");
        write("users/5550100041/dev-2/status", "True");
        userdetails screen = search("5550100041");

        // Removing dev-1 reaches the open list through its listener. dev-2 still holds data, so
        // the customer's node stays.
        FirebaseDatabase.getInstance().getReference().child("users/5550100041/dev-1").removeValue();

        ListView list = screen.findViewById(R.id.idLVCourses);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("dev-2", list.getAdapter().getItem(0));
    }
}
