package com.BrabeLix.IndianChef;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Entry activity: it asks for notification permission, starts the FCM token fetch, then
 * immediately launches MainUnityActivity. The permission launcher is registered in a field
 * initializer because registerForActivityResult must be called before the activity is started.
 */
public class MainActivity extends AppCompatActivity {

    // Static instance of MainActivity for easy access
    public static MainActivity instance;
    // Tag for logging, using a utility class for consistency
    public static final String TAG = Utility.LOG_TAG;

    // Button for loading Unity activity
    public Button loadUnityButton;

    // Launcher for requesting notification permission
    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // The result is only logged. A denial does not change startup.
                if (isGranted) {
                    Log.d(TAG, "Notification permission granted");
                } else {
                    Log.d(TAG, "Notification permission denied");
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the layout for this activity
        setContentView(R.layout.activity_main);

        // Initialize the static instance if it's null
        if (instance == null) {
            // Only the first instance is stored. A later instance leaves it pointing at the
            // earlier one.
            instance = this;
        }

        // Request notification permission if necessary
        requestNotificationPermission();
        // Fetch the Firebase Cloud Messaging token
        fetchFCMToken();

        // Start the game
        StartGame();
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared unconditionally, even when this object is not the stored
        // instance.
        super.onDestroy();
        // Clear the static instance when the activity is destroyed
        instance = null;
    }

    // Method to check if the network is available
    public boolean isNetworkAvailable() {
        // Any exception, including a missing service, gives false. A connection that is still
        // being set up counts as available.
        try {
            // Get the ConnectivityManager system service
            ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            // Get the active network information
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Return true if the network is connected or connecting
            return (networkInfo != null && networkInfo.isConnectedOrConnecting());
        } catch (Exception exception) {
            // Return false if an exception occurs
            return false;
        }
    }

    // Method to request notification permission for Android 13 and above
    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Older versions need no
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if the permission is already granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Launch the permission request
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    // Method to fetch the Firebase Cloud Messaging token
    private void fetchFCMToken() {
        // The result arrives asynchronously, after StartGame has already run, and the token is
        // only logged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        // Log failure if token retrieval fails
                        Log.w(TAG, "FCM token fetch failed", task.getException());
                        return;
                    }

                    // Get the new FCM registration token
                    String token = task.getResult();
                    // Log the token
                    Log.d(TAG, "FCM Token: " + token);
                });
    }

    // Method to initiate the game
    private void StartGame() {
        // The Unity activity is launched without waiting for the permission result or the token.
        LoadUnity();

    }

    // Method to load the Unity activity
    private void LoadUnity() {
        // Create an intent to start the MainUnityActivity
        Intent myIntent = new Intent(MainActivity.this, MainUnityActivity.class);
        // Bring an existing instance to the front instead of creating a new one
        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Start the MainUnityActivity
        startActivity(myIntent);
    }
}
