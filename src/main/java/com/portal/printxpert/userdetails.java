/*
 * Looks up the number typed by the user and lists the child keys under users/<number>, keeping the
 * list live through a child listener. Each press of the button detaches the previous listener,
 * empties the shared list and attaches a new listener for the current text. Tapping an entry opens
 * userview with the typed number and the chosen key.
 */
package com.portal.printxpert;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class userdetails extends AppCompatActivity {


    private FirebaseDatabase db = FirebaseDatabase.getInstance();
    private DatabaseReference root = db.getReference();
    /**
     * Reference and listener from the latest search, kept so the next search can detach the old
     * listener before attaching a new one.
     */
    private DatabaseReference userref;
    private ChildEventListener userlistener;

    private String strmobile;
    private String distmobile;

    private EditText usermobile;

    private ListView devicesLV;
    private Button btnsearch;
    /**
     * Backing list for every adapter built in initializeListView. ArrayAdapter writes through to
     * it, so clearing an adapter empties this list too.
     */
    ArrayList<String> devicesArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetails);

        devicesLV = findViewById(R.id.idLVCourses);
        usermobile = findViewById(R.id.mobilenumber);

        // initializing
        // our array list
        devicesArrayList = new ArrayList<>();

        btnsearch = findViewById(R.id.btnshowall);
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear existing items in the list
                devicesLV.setAdapter(null);
                // Call the method to initialize and populate the ListView
                initializeListView();
            }
        });

    }

    /**
     * Builds a fresh adapter over the shared list for the current search, rebinds the item click
     * handler, and subscribes to the new path. The view is filled later by the listener callbacks.
     */
    private void initializeListView() {
        Log.d("myTag","initializing started");
        // Captured before any callback runs, so item clicks pass the number that was actually
        // searched.
        strmobile = usermobile.getText().toString();
        Log.d("myTag","mobile serach : "+strmobile);

        usermobile = findViewById(R.id.mobilenumber);
        // on below line we are creating a new array adapter
        // and passing our array list to it.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(
                        this, android.R.layout.simple_dropdown_item_1line,
                        devicesArrayList);

        // Empties devicesArrayList, because the adapter uses that list as its storage. Without
        // this, keys from the previous search would stay in the list.
        adapter.clear();

        // Null only on the first search. After that, the old listener would otherwise keep adding
        // keys from the previous number.
        if (userref != null) {
            userref.removeEventListener(userlistener);
        }
        userref = db.getReference().child("users").child(usermobile.getText().toString());


        // Replaced on every search so it refers to this search's adapter. The position indexes
        // that adapter, and its item is the child key.
        devicesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected item's value
                Intent intent = new Intent(getApplicationContext(), userview.class);
                intent.putExtra("mobileno", strmobile);
                intent.putExtra("mobileid", adapter.getItem(position));
                startActivity(intent);
            }
        });

            Log.d("myTag", "reference added");

            // onChildAdded fires once for each existing child and then for each new one, which is
            // what fills the list. For example, two stored keys produce two calls and two rows.
            userlistener = userref.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    Log.d("myTag","onChildAdded");
                    devicesArrayList.add(snapshot.getKey());
                    adapter.notifyDataSetChanged();
                }



                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    // A change inside a child does not change its key, so the list content stays
                    // the same and only a redraw is requested.
                    adapter.notifyDataSetChanged();
                    Log.d("myTag","onChildChanged");
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                    // Removes the first entry equal to the removed key.
                    devicesArrayList.remove(snapshot.getKey());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
            // Attached after subscribing. The rows appear as the asynchronous callbacks add keys.
            devicesLV.setAdapter(adapter);
        }
}
