/*
 * Lists one checkbox for each key under applist/<saved mobile>, a list of apps that the value
 * listener rebuilds whenever that node changes. For each app, a one-time read of
 * users/<mobileno>/<mobileid>/License/<app> ticks the box when the value is "True" in any case or
 * Boolean true. Update walks the checkboxes, writes true for ticked apps and removes the license
 * of unticked ones. It then sets status to "True" if at least one box is ticked and "false"
 * otherwise, writes License/version, and closes. The app list comes from the mobile saved in
 * preferences, while licenses use the mobile and device passed by userdetails.
 */
package com.portal.printxpert;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class userview extends AppCompatActivity {
    private FirebaseDatabase db = FirebaseDatabase.getInstance();
    /**
     * Base for every license and status write made by the Update button.
     */
    private DatabaseReference userdata = db.getReference().child("users");
    private DatabaseReference applist;


    private Button btnupdate;
    private ScrollView sv;
    SharedPreferences sharedPref;
    String savedmobile;
    String savedusername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userview);

        Log.d("myTag", "onCreate started");

        sharedPref = this.getSharedPreferences("epro13", Context.MODE_PRIVATE);
        savedusername = sharedPref.getString("Username","N/A");
        // The list of apps is keyed by this saved mobile. With nothing saved it is "N/A", and no
        // app list is likely to exist under that key.
        savedmobile = sharedPref.getString("Mobile","N/A");

        // Expects the "mobileno" and "mobileid" extras set by userdetails. They choose which
        // user's device record is read and written.
        Bundle bundle = getIntent().getExtras();
        // Extract the value from the bundle
        String mobileno = bundle.getString("mobileno");
        String mobileid = bundle.getString("mobileid");


        // Each child key under this node is an app name. The child values are not read.
        applist = db.getReference().child("applist").child(savedmobile);
        Log.d("myTag", "Mobile: " + savedmobile);


        // Scroll view that holds the app checkboxes
        sv = findViewById(R.id.sv);

        // ScrollView holds a single direct child, so one vertical LinearLayout carries all the
        // checkboxes.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        sv.addView(ll);

        db.getReference().child("users").child(mobileno);
        Log.d("myTag", "Database reference initialized");




        // Fires with the current list and again on every change to it. Each call rebuilds all the
        // checkboxes, so ticks made by hand are lost when the list changes.
        applist.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot applistsnapshot) {
                // Clear previous views
                ll.removeAllViews();
                // Without the removeAllViews call above, every change would append a second copy
                // of each checkbox.
                Log.d("myTag", "List View Item removed");

                if (applistsnapshot.exists()) {
                    // Dynamically create checkboxes and layout params based on the data
                    for (DataSnapshot appSnapshot : applistsnapshot.getChildren()) {
                        // The app name is both the checkbox label and the child key under License.
                        // Update reads the label back to build that path.
                        String appName = appSnapshot.getKey(); // Fetch the key (app name)
                        Log.d("myTag", "applist name found in distributor");

                        // Create a checkbox dynamically
                        CheckBox cb = new CheckBox(getApplicationContext());
                        cb.setText(appName);
                        cb.setTextSize(15);

                        // Define LayoutParams for the checkbox
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        cb.setTextColor(Color.BLUE);
                        // Margins are given in pixels, not dp.
                        lp.setMargins(50, 25, 25, 0); // Set margins (left, top, right, bottom)
                        cb.setLayoutParams(lp);

                        Log.d("myTag", "checkbox added");

                        // Check if the user has a license for this app in the database
                        db.getReference().child("users").child(mobileno).child(mobileid).child("License").child(appName)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    // The read is asynchronous, so a checkbox is added unticked
                                    // and ticked later if a license is found. Replies may arrive
                                    // in any order, because each callback captures its own
                                    // checkbox.
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot licenseSnapshot) {
                                        if (licenseSnapshot.exists()) {
                                            Object licenseValue = licenseSnapshot.getValue();
                                            if (licenseValue instanceof String) {
                                                // For example, "true" and "TRUE" tick the box. A
                                                // false value, another string, a number or a missing
                                                // node leaves it unticked.
                                                if ("True".equalsIgnoreCase((String) licenseValue)) {
                                                    cb.setChecked(true);
                                                }
                                            } else if (licenseValue instanceof Boolean) {
                                                if ((Boolean) licenseValue) {
                                                    cb.setChecked(true);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        // On error the box simply stays unticked.
                                        Log.e("myTag", "License check error: " + error.getMessage());
                                    }
                                });

                        // Add the checkbox to the layout
                        ll.addView(cb);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On error the previous checkboxes are already removed, so the list stays empty.
                Log.e("myTag", "App list error: " + error.getMessage());
            }
        });




        btnupdate = findViewById(R.id.idupdatebutton);
        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays "false" unless at least one ticked box is found in the loop.
                String ISActivated = "false"; // Default status

                // Process checkboxes
                int count = ll.getChildCount();
                // Walks every child of the layout. Only CheckBox children are handled, and each
                // one maps to an app by its label.
                for (int i = 0; i < count; i++) {
                    View v1 = ll.getChildAt(i);
                    if (v1 instanceof CheckBox) {
                        CheckBox cb = (CheckBox) v1;
                        String appname = cb.getText().toString();

                        // Check if the checkbox is selected
                        if (cb.isChecked()) {
                            // Set license for this app
                            userdata.child(mobileno).child(mobileid).child("License").child(appname).setValue(true); // True is stored as a Boolean
                            // Any single ticked box is enough to mark the device "True". License
                            // values are written as Boolean true, while status is written as a
                            // String.
                            ISActivated = "True"; // Update status
                        } else {
                            // Unselect the app license
                            userdata.child(mobileno).child(mobileid).child("License").child(appname).removeValue(); // Remove the app license (unticked)
                        }
                    }
                }

                // Update the user status and version
                userdata.child(mobileno).child(mobileid).child("status").setValue(ISActivated); // True if activated, false otherwise
                // Writes the String "15" under License next to the app entries, so "version"
                // occupies one key among the app names.
                userdata.child(mobileno).child(mobileid).child("License").child("version").setValue("15"); // Update license version

                // Notify the user and finish
                Toast.makeText(getApplicationContext(), "User Status Updated.", Toast.LENGTH_SHORT).show();
                // The writes above are issued without waiting for completion, and the screen
                // closes right after the toast.
                finish(); // Close the current screen
            }
        });





    }
}
