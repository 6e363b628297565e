package com.garbetra.girlsinger.worldcup.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/**
 * Base of the signed-in screens: the Firebase handles, the current user's id, a progress dialog
 * and the storage permission check.
 */
public class BaseActivity extends AppCompatActivity {

    /** Request codes that the screens repeat their save (102) or share (103) under. */
    protected static final int SAVE_REQUEST_CODE = 102;
    protected static final int SHARE_REQUEST_CODE = 103;

    protected FirebaseAuth mAuth = FirebaseAuth.getInstance();
    protected DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
    protected StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();

    private ProgressDialog progressDialog;

    /** The signed-in user's id, or null when nobody is signed in. */
    public String getUid() {
        FirebaseUser user = mAuth.getCurrentUser();
        return user == null ? null : user.getUid();
    }

    public String getCurrentUserId() {
        return getUid();
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** True when files may be written; otherwise asks for it and the screen repeats the save on 102. */
    public boolean requestStoragePermission() {
        return checkStoragePermission(SAVE_REQUEST_CODE);
    }

    public boolean checkSavePermission() {
        return checkStoragePermission(SAVE_REQUEST_CODE);
    }

    public boolean checkSharePermission() {
        return checkStoragePermission(SHARE_REQUEST_CODE);
    }

    private boolean checkStoragePermission(int requestCode) {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }
}
