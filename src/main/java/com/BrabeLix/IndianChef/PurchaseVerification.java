package com.BrabeLix.IndianChef;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a purchase with Adjust server-to-server parameters to s2sUrl. The verification result is
 * only logged.
 */
public class PurchaseVerification {
    // Log tag for debugging purposes.
    private static final String TAG = Utility.LOG_TAG;
    // Adjust app token (unique identifier for the app).
    private String adjustAppToken;
    // Server-side URL for purchase verification.
    private String s2sUrl;
    // Context to be used for retrieving the advertising ID.
    private Context context;

    // Constructor to initialize the class with context, Adjust app token, and server-side URL.
    public PurchaseVerification(Context context, String adjustAppToken, String s2sUrl) {
        // The context is held for the object's lifetime and is used only for the advertising ID
        // lookup.
        this.context = context;
        this.adjustAppToken = adjustAppToken;
        this.s2sUrl = s2sUrl;
    }

    // Method to log event on the server-side.
    public void logEventInServerSide(Purchase purchase, String price, String currencyCode) {
        // Work runs off the main thread because getAdvertisingIdInfo and the blocking HTTP call
        // may not run on it. Price and currency are captured from the enclosing method.
        new AsyncTask<Purchase, Void, Void>() {
            @Override
            protected Void doInBackground(Purchase... purchases) {
                try {
                    // Retrieve the advertising ID from the device.
                    String advertisingId = getAdvertisingId();
                    // Without an advertising ID nothing is sent. Only the first product is
                    // reported; an empty product list throws and is caught below.
                    if (advertisingId != null) {
                        // Perform purchase verification with the server.
                        verifyPurchase(
                                purchases[0].getProducts().get(0),  // Product ID
                                purchases[0].getPurchaseToken(),    // Purchase token
                                advertisingId,                      // Advertising ID
                                price,                              // Price of the product
                                currencyCode                        // Currency code
                        );
                    }
                } catch (Exception e) {
                    // Log any errors that occur during verification.
                    Log.d(TAG, "Error: " + e.getMessage());
                }
                return null;
            }
        }.execute(purchase);
    }

    // Method to retrieve the Google Advertising ID.
    private String getAdvertisingId() {
        try {
            // Get the Advertising ID Info from the device.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                // Extract the Advertising ID; the limit ad-tracking status is read but not used.
                String adId = adInfo.getId();
                // The return value is discarded.
                adInfo.isLimitAdTrackingEnabled();
                Log.d(TAG, "Advertising ID: " + adId);
                return adId;
            }
        } catch (Exception e) {
            // Log any errors while retrieving the Advertising ID.
            Log.d(TAG, "Could not get Advertising ID: " + e.getMessage());
        }
        return null;
    }

    // Method to verify the purchase with the server-side.
    private void verifyPurchase(String productId, String token, String advertisingId, String price, String currencyCode) {
        // Prepare the parameters for Adjust.
        Map<String, String> adjustParams = new HashMap<>();
        adjustParams.put("s2s", "1");  // Server-to-server flag.
        adjustParams.put("event_token", "YOUR_ADJUST_EVENT_TOKEN");  // Adjust event token.
        adjustParams.put("app_token", adjustAppToken);  // Adjust app token.
        adjustParams.put("gps_adid", advertisingId);  // Advertising ID of the user.

        // Format the current time as the 'created_at' parameter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Only colons are removed, so a time of 12:34:56.789 becomes T123456.789Z. Hyphens and the
        // dot stay.
        String createdAt = sdf.format(new Date()).replace(":", "");
        adjustParams.put("created_at", createdAt);

        // Add currency and clean up the price value.
        adjustParams.put("currency", currencyCode);
        adjustParams.put("revenue", cleanCurrencyValue(price));  // Sanitize the price string.
        // Developer builds report to the sandbox environment.
        adjustParams.put("environment", Utility.ISDeveloperBuild ? "sandbox" : "production");

        // Prepare the request body with the package name, product ID, and token.
        Map<String, Object> requestBody = new HashMap<>();
        // The package name is fixed here rather than read from the context.
        requestBody.put("packageName", "com.BrabeLix.IndianChef");
        requestBody.put("productId", productId);
        requestBody.put("token", token);
        requestBody.put("adjustParameters", adjustParams);

        // Convert the request body to a JSON string using Gson.
        String json = new Gson().toJson(requestBody);
        Log.d(TAG, "URL: " + s2sUrl);
        Log.d(TAG, "Request for product: " + productId);

        // Set up the HTTP client and request body.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);

        // Create the request to be sent to the server.
        Request request = new Request.Builder()
                .url(s2sUrl)
                .post(body)
                .addHeader("Content-Type", "application/json")
                .build();

        try {
            // Execute the request and get the response.
            Response response = client.newCall(request).execute();
            // The body is parsed the same way whatever the HTTP status. An empty or non-JSON body
            // makes the parsing below throw outside IOException, which is caught in
            // doInBackground.
            String responseData = response.body().string();
            Log.d(TAG, "Response: " + responseData);

            // Parse the response and check if the purchase is validated.
            JsonObject jsonResponse = new Gson().fromJson(responseData, JsonObject.class);
            // A missing "valid" field counts as not valid. The product ID is appended with no
            // separator.
            if (jsonResponse.has("valid") && jsonResponse.get("valid").getAsBoolean()) {
                logAnalyticsEvent("Purchase is valid" + productId);
            } else {
                logAnalyticsEvent("Purchase is not valid" + productId);
            }
        } catch (IOException e) {
            // Log any errors during the request.
            Log.d(TAG, "Error making request: " + e.getMessage());
        }
    }

    // Method to clean and format the price value.
    private String cleanCurrencyValue(String raw) {
        // Examples: "$1,234.5" becomes "1234.50", "1.005" becomes "1.01", and "abc" becomes
        // "0.00".
        if (raw == null || raw.trim().isEmpty()) return "0.00";  // Default to 0.00 if the value is empty or null.
        // Remove currency symbols, commas and whitespace.
        String cleaned = raw.replaceAll("[\\p{Sc},\\s]", "");
        try {
            // Convert the cleaned string to a BigDecimal, with 2 decimal places.
            BigDecimal bd = new BigDecimal(cleaned).setScale(2, RoundingMode.HALF_UP);
            return bd.toString();  // Return the formatted price value.
        } catch (NumberFormatException e) {
            // Return 0.00 if the price format is invalid.
            return "0.00";
        }
    }

    // Method to log an analytics event with a given message.
    private void logAnalyticsEvent(String message) {
        // Log the event message for debugging purposes.
        Log.d(TAG, "Adjust S2S Info: " + message);
    }
}
