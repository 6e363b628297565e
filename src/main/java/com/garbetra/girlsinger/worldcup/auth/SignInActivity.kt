/*
 * Signs a user in to Firebase anonymously, with Google or with Facebook, then moves on to
 * MainActivity. The Google and Facebook flows return through onActivityResult and become a
 * Firebase credential for signInWithCredential. After that, the user's node under "users" is read
 * once, created if it has no name, stamped with a server login time, and MainActivity is opened.
 * Separately, an auth state listener, active between onStart and onStop, opens MainActivity
 * whenever a signed-in user exists; this is the only route anonymous sign-in takes. mAuth,
 * mDatabase, currentUserId and the progress helpers are inherited from BaseActivity.
 */
package com.garbetra.girlsinger.worldcup.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.garbetra.boysinger.worldcup.R
import com.garbetra.girlsinger.worldcup.activity.BaseActivity
import com.garbetra.girlsinger.worldcup.activity.MainActivity
import com.garbetra.girlsinger.worldcup.model.User
import com.garbetra.girlsinger.worldcup.util.DebugLog

class SignInActivity : BaseActivity(), View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    companion object {
        private val TAG = SignInActivity::class.java.simpleName

        /**
         * Matched in onActivityResult to send the returned intent to GoogleSignInApi rather than
         * to the Facebook callback manager.
         */
        private const val GOOGLE_SIGN_IN_REQUEST_CODE = 9001
        /**
         * Only results carrying this request code are forwarded to callbackManager, so the
         * Facebook callbacks registered in onCreate only fire for those.
         */
        private const val FACEBOOK_REQUEST_CODE = 0xface
    }

    /**
     * Created in onCreate, added in onStart and removed in onStop, so auth changes are only acted
     * on while the screen is visible.
     */
    private var authStateListener: FirebaseAuth.AuthStateListener? = null

    private var googleApiClient: GoogleApiClient? = null

    // facebook login
    private var callbackManager: CallbackManager? = null
    private var facebookLoginButton: LoginButton? = null
    /**
     * The visible Facebook button; clicking it triggers the SDK's LoginButton found in onCreate.
     */
    private var facebookButton: Button? = null

    /**
     * Keeps the text before the first "@" as a display name, e.g. "abc@xyz" splits to
     * ["abc","xyz"] and yields "abc"; text without "@", including an empty string, is returned
     * unchanged.
     */
    private fun extractNameFromEmail(email: String): String {
        return if (email.contains("@")) email.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0] else email
    }

    private fun handleFacebookAccessToken(token: AccessToken) {
        DebugLog.instance.debug(TAG, "handleFacebookAccessToken:$token")
        this.showProgress()

        // Exchanges the Facebook access token for a Firebase credential, so the same Firebase
        // sign-in path serves both providers.
        val credential = FacebookAuthProvider.getCredential(token.token)
        mAuth!!
                .signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    DebugLog.instance.debug(TAG, "signInWithCredential:onComplete:" + task.isSuccessful)
                    this@SignInActivity.hideProgress()
                    this@SignInActivity.handleSignInTask(task)
                }
    }

    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        DebugLog.instance.debug(TAG, "firebaseAuthWithGoogle:" + account.id!!)
        this.showProgress()

        // The ID token exists because requestIdToken was set in onCreate; no access token is
        // passed.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        mAuth!!.signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    DebugLog.instance.debug(TAG, "signInWithCredential:onComplete:" + task.isSuccessful)
                    this@SignInActivity.hideProgress()
                    this@SignInActivity.handleSignInTask(task)
                }
    }

    /**
     * Shared end of the Google and Facebook credential sign-ins; a failed task only shows a toast
     * and leaves this screen open.
     */
    private fun handleSignInTask(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            val user = task.result.user
            this@SignInActivity.handleSignedInUser(user)
        } else {
            Toast.makeText(this@SignInActivity, "Sign Up Failed", Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleSignedInUser(user: FirebaseUser?) {
        // A missing email becomes an empty string, which also gives an empty name.
        this.ensureUserRecord(user!!.uid, this.extractNameFromEmail(user.email ?: ""), user.email ?: "")
    }

    private fun ensureUserRecord(userId: String, userName: String, userEmail: String) {
        this.createUserIfMissing(userName, userEmail)
    }

    /**
     * Called from the auth state listener with the current user, and with null after a failed or
     * cancelled provider flow, where it only hides the progress indicator.
     */
    private fun openMainIfSignedIn(user: FirebaseUser?) {

        hideProgress()


        if (user != null) {
            mDatabase!!.child("users").child(currentUserId).child("timestamp").setValue(ServerValue.TIMESTAMP)
            openMain()
        }
    }

    /**
     * Reads the user node once. A record is written only when none with a name exists, and the login is then
     * recorded in either case. If the read is cancelled, the failure is only logged and this
     * screen stays open.
     */
    private fun createUserIfMissing(userName: String, userEmail: String) {
        mDatabase!!.child("users").child(currentUserId).addListenerForSingleValueEvent(
                object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Get user value
                        val user = dataSnapshot.getValue(User::class.java)

                        DebugLog.instance.debug(TAG, "check user " + user)
                        // Also true when the node is absent, because getValue then returns null.
                        if (user?.username.isNullOrEmpty()) {
                            // No record yet (or only the login time), so create one
                            this@SignInActivity.saveUserData(userName, userEmail)
                        }
                        // Runs after saveUserData, whose setValue replaces the whole node, so the
                        // login time is written after the new record rather than being erased by
                        // it.
                        this@SignInActivity.recordLoginAndOpenMain()
                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        DebugLog.instance.warn(TAG, "getUser:onCancelled", databaseError.toException())
                    }
                })
    }

    private fun recordLoginAndOpenMain() {
        mDatabase!!.child("users").child(currentUserId).child("timestamp").setValue(ServerValue.TIMESTAMP)
        openMain()
    }

    /** Both sign-in paths end here; MainActivity is started once, by the first to arrive. */
    private fun openMain() {
        // Both openMain paths can arrive for one sign-in; after the first finish(), isFinishing is
        // true and the second call does nothing.
        if (!isFinishing) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    private fun signInAnonymously() {
        mAuth!!.signInAnonymously().addOnCompleteListener(this) { task ->
            DebugLog.instance.debug(TAG, "signInAnonymously:onComplete:" + task.isSuccessful)

            // A successful result needs no handling here because the auth state listener opens
            // MainActivity.
            if (!task.isSuccessful) {
                Toast.makeText(this@SignInActivity, "Authentication failed.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun signInWithGoogle() {
        // Uses the client built in onCreate; the result returns to onActivityResult under
        // GOOGLE_SIGN_IN_REQUEST_CODE.
        val intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
        startActivityForResult(intent, GOOGLE_SIGN_IN_REQUEST_CODE)
    }

    fun saveUserData(userName: String, userEmail: String) {

        DebugLog.instance.debug(TAG, "saveUserData")
        val user = User(userName, userEmail)

        // Writes at currentUserId and replaces any existing children of that node, including a
        // stored timestamp.
        mDatabase!!.child("users").child(currentUserId).setValue(user)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        DebugLog.instance.debug(TAG, "onActivityResult requestCode : $requestCode")

        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {

            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)

            if (result.isSuccess) {

                val account = result.signInAccount
                firebaseAuthWithGoogle(account!!)
            } else {
                // A failed or cancelled Google flow only clears the progress indicator, leaving
                // the user on this screen.
                openMainIfSignedIn(null)
            }

        } else if (requestCode == FACEBOOK_REQUEST_CODE) {
            DebugLog.instance.debug(TAG, "mCallbackManager")
            // Hands the result to the Facebook SDK, which then calls onSuccess, onCancel or
            // onError from onCreate.
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.anonymousButton -> this@SignInActivity.signInAnonymously()

            R.id.googleButton -> this@SignInActivity.signInWithGoogle()

            // Lets the custom button start the SDK login flow through the LoginButton, whose
            // callback is registered with callbackManager.
            R.id.facebookButton -> facebookLoginButton!!.performClick()

            else -> {
            }
        }
    }

    /**
     * Called by the auto-managed GoogleApiClient; the user only sees a toast, and the Google
     * button then has no working client to use.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        DebugLog.instance.debug(TAG, "onConnectionFailed:$connectionResult")
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_signin)

        // Views
        facebookButton = findViewById<View>(R.id.facebookButton) as Button

        // Click listeners
        findViewById<View>(R.id.facebookButton).setOnClickListener(this)
        findViewById<View>(R.id.googleButton).setOnClickListener(this)
        findViewById<View>(R.id.anonymousButton).setOnClickListener(this)

        // Logs the "HART" string from a restored state, or an empty string on a fresh start.
        DebugLog.instance.debug(TAG, "onCreate savedInstanceState isHart : " + (savedInstanceState?.getString("HART") ?: ""))


        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // enableAutoManage ties the client's connection to this activity's lifecycle and routes
        // unresolvable failures to onConnectionFailed.
        googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()

        // Firebase calls this on registration and on every sign-in change, so a user already
        // signed in is sent straight to MainActivity.
        authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
            val user = firebaseAuth.currentUser
            if (user != null) {
                DebugLog.instance.debug(TAG, "onAuthStateChanged:signed_in:" + user.uid)
            } else {
                DebugLog.instance.debug(TAG, "onAuthStateChanged:signed_out")
            }

            // For credential sign-ins this races createUserIfMissing to openMain; openMain's
            // isFinishing check lets only the first start MainActivity.
            this@SignInActivity.openMainIfSignedIn(user)
        }

        callbackManager = CallbackManager.Factory.create()

        facebookLoginButton = findViewById<View>(R.id.button_facebook_login) as LoginButton
        // Asks for email access so the Firebase user can carry an email for the name and record.
        facebookLoginButton!!.setReadPermissions("email", "public_profile")
        facebookLoginButton!!.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                DebugLog.instance.debug(TAG, "facebook:onSuccess:$loginResult")


                handleFacebookAccessToken(loginResult.accessToken)
            }

            override fun onCancel() {
                DebugLog.instance.debug(TAG, "facebook:onCancel")
                // Cancel and error both just hide progress, because a null user opens nothing.
                openMainIfSignedIn(null)

            }

            override fun onError(error: FacebookException) {
                DebugLog.instance.debug(TAG, "facebook:onError", error)
                openMainIfSignedIn(null)

            }
        })

    }

    public override fun onStart() {
        super.onStart()
        // Registering here triggers an immediate callback with the current auth state.
        mAuth!!.addAuthStateListener(authStateListener!!)
    }

    public override fun onStop() {
        super.onStop()

        // Guards removal so it is skipped if the listener was never created.
        if (authStateListener != null) {
            mAuth!!.removeAuthStateListener(authStateListener!!)
        }
    }
}
