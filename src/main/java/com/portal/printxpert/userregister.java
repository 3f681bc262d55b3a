/*
 * Registration screen opened by MainActivity with the device ID as an extra. On Register, it
 * checks the username and phone number, saves device ID, mobile and username to the "epro13"
 * preferences that MainActivity reads at start, and writes the activation flag under
 * Distributors/<mobile>/<deviceId>. It then shows a toast and closes after two seconds, and the
 * new values take effect on the next start. Without extras, it closes at once.
 */
package com.portal.printxpert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class userregister extends AppCompatActivity {
    private FirebaseDatabase db = FirebaseDatabase.getInstance();

    private TextView deviceID;
    /**
     * Comes from the "stringAndroidID" extra. If the bundle exists but lacks that key, the text
     * "Unknown" is used as the device key.
     */
    private String stringAndroidID;
    private EditText mobileno;
    private EditText txtusername;
    private Button btnregister;
    SharedPreferences sharedPref;


    private DatabaseReference root = db.getReference().child("users");
    private DatabaseReference userref;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userregister);

        Log.d("myTag","Activity UserRegistration Started");

        // Retrieve the intent that started this activity
        Intent intent = getIntent();
        // getExtras returns null when the intent carries no extras, which leads to the closing
        // branch below.
        Bundle bundle = intent.getExtras();

        // Check if the Bundle is not null
        if (bundle != null) {
            // Retrieve the data from the Bundle using the key "stringAndroidID"
            stringAndroidID = bundle.getString("stringAndroidID", "Unknown");
            deviceID = findViewById(R.id.idDeviceID);
            deviceID.setText("Your Device ID : "+stringAndroidID);

            mobileno = findViewById(R.id.idmobilenumber);
            txtusername = findViewById(R.id.idEdtUserName);

            btnregister = findViewById(R.id.idBtnRegister);
            btnregister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Retrieve the values from the input fields
                    String mob = mobileno.getText().toString();
                    String txtusr = txtusername.getText().toString();

                    // Validate the username input
                    if (txtusr.isEmpty()) {
                        // Returning keeps the screen open with an error shown on the field, and
                        // nothing is saved.
                        txtusername.setError("Please enter valid username.");
                        return;
                    }

                    // Validate the mobile number input
                    if (!isValidPhoneNumber(mob)) {
                        // Preferences and database are written only after both checks pass, in
                        // this order.
                        mobileno.setError("Check valid phone number");
                        return;
                    }

// Save the data in SharedPreferences
                    sharedPref = getSharedPreferences("epro13", Context.MODE_PRIVATE);
                    // MainActivity reads the "Mobile" and "Username" keys, so renaming them would
                    // break that screen.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("DeviceID", stringAndroidID);
                    editor.putString("Mobile", mob);
                    editor.putString("Username", txtusr);
                    editor.apply(); // Asynchronously save the changes

// Handle the root user differently
                    if (txtusr.equalsIgnoreCase("ZX000000") && mob.equals("5550100123")) {
                        // Only this fixed username and mobile pair is written as activated "true"
                        // straight away. The username is matched ignoring case and the mobile must
                        // match exactly.
                        userref = db.getReference().child("Distributors").child(mob).child(stringAndroidID);


                        userref.child("activated").setValue("true");
                    } else {

                        // Every other registration starts as "false", so MainActivity stays on its
                        // screen until the flag is changed to true.
                        userref = db.getReference().child("Distributors").child(mob).child(stringAndroidID);

                        userref.child("activated").setValue("false");
                        // Store the user reference



                        // Create a new user distribution
                        userref = db.getReference().child("Distributors").child(mob);

                        // These three values sit at the mobile level, beside the device nodes.
                        // MainActivity reads only the device-level activated flag.
                        userref.child("Name").setValue(txtusr);
                        userref.child("Mobile").setValue(mob);
                        userref.child("activated").setValue("false");

                    }

// Show a toast
                    Toast.makeText(getApplicationContext(), "Registration Complete. Please restart Application.", Toast.LENGTH_LONG).show();

// Finish the current activity after a delay
                    new Handler().postDelayed(() -> {
                        // Runs 2000 ms after the click on the main thread's looper, which leaves
                        // the toast visible before the screen closes.
                        finish();
                    }, 2000); // 2-second delay


                }

            });

        } else {
            // Reached when the intent had no extras at all.
            Toast.makeText(this, "Device ID is missing!", Toast.LENGTH_SHORT).show();
            finish(); // Close the activity if no Device ID is passed
        }
    }

    /**
     * The length must be exactly 10 before the phone pattern is tried. For example, "12345" fails
     * on length without reaching the pattern, and a 10-digit string goes on to the pattern check.
     * A null target throws, because length() is called on it.
     */
    public static final boolean isValidPhoneNumber(CharSequence target) {
        if (target.length() != 10) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }
}
