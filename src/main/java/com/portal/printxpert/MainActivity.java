/*
 * Shows the stored username and mobile number with this device's ANDROID_ID, then routes the user
 * from the value at Distributors/<mobile>/<deviceId>/activated. A value of "true" in any case, or
 * Boolean true, opens userdetails and closes this screen. A missing node opens userregister with
 * the device ID and closes this screen. Any other value leaves this screen showing, and the
 * WhatsApp button shares the three values. The listener is kept in a field so that onDestroy can
 * detach it.
 */
package com.portal.printxpert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MainActivity extends AppCompatActivity {

    private FirebaseDatabase db = FirebaseDatabase.getInstance();
    private DatabaseReference root = db.getReference().child("Distributors");
    /**
     * Path of this device's node under the saved mobile number; set in onCreate and reused in
     * onDestroy to reach the same activated child.
     */
    private DatabaseReference distref;
    /**
     * The handle that addValueEventListener returns, kept so that exactly this listener can be
     * removed later.
     */
    private ValueEventListener activatedlistener;
    private TextView mobileno;
    private TextView username;
    private TextView DeviceID;
    private Button btnwhatsapp;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d("myTag", "initializing started");

        mobileno = findViewById(R.id.idmobilenumber);
        username = findViewById(R.id.idEdtUserName);
        DeviceID = findViewById(R.id.idDeviceID);
        btnwhatsapp = findViewById(R.id.idbtnwhatsapp);
        Log.d("myTag", "HomeScreen Initialized");

        // The same preference file and keys are written by userregister. When nothing has been
        // saved, both values fall back to "N/A", and that text is then used as the mobile segment
        // of the database path below.
        sharedPref = this.getSharedPreferences("epro13", Context.MODE_PRIVATE);
        String savedusername = sharedPref.getString("Username", "N/A");
        String savedmobile = sharedPref.getString("Mobile", "N/A");

        mobileno.setText(savedmobile);
        username.setText(savedusername);

        Log.d("myTag","GetData from SharedPreference "+savedmobile);

        // The device ID is the second key under the mobile number, so one mobile number can hold
        // several devices, each with its own activated flag.
        String stringAndroidID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        DeviceID.setText(stringAndroidID);

        distref = db.getReference().child("Distributors").child(savedmobile).child(stringAndroidID);

        Log.d("myTag","GetData from Firebase");

        // A value listener fires once with the current value and again on every change. A device
        // that is activated while this screen is open is therefore forwarded without a restart.
        activatedlistener = distref.child("activated").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.d("myTag","Checking ChildData Firebase");
                if (snapshot.exists()) {
                    Log.d("myTag","Snapshot Exists in Firebase");
                    Object activatedValue = snapshot.getValue();
                    // Both forms are accepted because userregister writes the flag as the String
                    // "true" or "false", while other writers may store a Boolean.
                    if (activatedValue instanceof String && "true".equalsIgnoreCase((String) activatedValue)) {
                        proceedToUserDetails(savedmobile, stringAndroidID);
                    } else if (activatedValue instanceof Boolean && (Boolean) activatedValue) {
                        proceedToUserDetails(savedmobile, stringAndroidID);
                    }
                } else {
                    // No node for this mobile and device pair means the device is not registered
                    // yet.
                    Log.d("myTag", "Snapshot does not exist in Firebase "+stringAndroidID);
                    Intent intent = new Intent(MainActivity.this, userregister.class);
                    intent.putExtra("stringAndroidID", stringAndroidID); // Pass the data to userregister
                    Log.d("myTag", "Preparing Distributor Registration "+stringAndroidID);
                    startActivity(intent);
                    Log.d("myTag", "Starting Distributor Registration "+stringAndroidID);
                    // Finishing keeps the back button from returning to this routing screen.
                    finish(); // Finish current activity
                    Log.d("myTag", "User Registration Started");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Errors are only logged, so the screen stays with no navigation.
                Log.e("myTag", "Database error: " + error.getMessage());
            }
        });

                btnwhatsapp = findViewById(R.id.idbtnwhatsapp);
                btnwhatsapp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The message puts mobile, username and device ID on separate lines in the
                        // text parameter of the link.
                        String url = "https://wa.me/?text=Mobileno : "+savedmobile+"\nPrint Perfect Distributor Username :  "+savedusername+"\nDeviceID : "+stringAndroidID;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });



    };


    @Override
    protected void onDestroy() {
        // distref is always assigned in onCreate before this runs. Removing the listener stops
        // later database changes from starting activities on behalf of a destroyed screen.
        distref.child("activated").removeEventListener(activatedlistener);
        super.onDestroy();
    }

    /**
     * Passes the mobile number as "mobileno" and the device ID as "DeviceID", then finishes so
     * that back does not return here.
     */
    private void proceedToUserDetails(String savedmobile, String stringAndroidID) {
        Intent intent = new Intent(MainActivity.this, userdetails.class);
        intent.putExtra("mobileno", savedmobile);
        intent.putExtra("DeviceID", stringAndroidID);
        startActivity(intent);
        finish();
    }
    }
