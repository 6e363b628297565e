// Stand-in for Firebase Auth (a sign-in service, plain): anonymous sign-in gives a new random uid; a credential
// signs in the user of its e-mail (the same e-mail always gives the same uid).
// A test signs a user in with signInWithCredential(GoogleAuthProvider.getCredential("name@example.com", null)),
// and makes sign-ins fail by setting FirebaseAuth.failSignIn = true (the task then fails, nobody is signed in).
// Task and auth-state listeners run on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {
    public static boolean failSignIn;

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(UUID.randomUUID().toString(), null);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = credential.email;
        return signIn(email == null ? null : UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString(), email);
    }

    public void signOut() {
        setUser(null);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private Task<AuthResult> signIn(String uid, String email) {
        if (failSignIn || uid == null) {
            return new Task<>(null, new Exception("The sign-in was refused."));
        }
        FirebaseUser user = new FirebaseUser(uid, email);
        setUser(user);
        return new Task<>(new AuthResult(user), null);
    }

    private void setUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            post(listener);
        }
    }

    private void post(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
