// Stand-in for Firebase Cloud Messaging: hands out this process's registration token through a
// Play services Task completed on the main looper.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static String token;

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    private static synchronized String token() {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(token()));
        return source.getTask();
    }
}
