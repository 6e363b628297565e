/*
 * Binds one RecyclerView row to a post by setting its author, heart, comment and report counts,
 * body, formatted time and optional star image. The author's photo comes from a one-shot read of
 * users/<uid> in the Firebase database. boundUid holds the uid of the post shown now, and the read
 * callback checks it before loading anything. The Companion object, created in the static
 * initializer, exposes the log tag.
 */
package com.garbetra.girlsinger.worldcup.viewholder;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.garbetra.girlsinger.worldcup.ResourceIds;
import com.garbetra.girlsinger.worldcup.model.Post;
import com.garbetra.girlsinger.worldcup.model.User;
import com.garbetra.girlsinger.worldcup.util.DateFormatter;
import com.garbetra.girlsinger.worldcup.util.ImageLoader;

public final class PostViewHolder extends RecyclerView.ViewHolder {

    public static final Companion Companion;
    private static final String TAG;
    /** The author of the post this row shows now; a photo read for an earlier post is dropped. */
    private String boundUid;

    public final void bindToPost(final FragmentActivity activity, Post post, View.OnClickListener starClickListener) {

        // A reused row keeps no author photo from the post it showed before.
        boundUid = post.uid;
        Glide.clear((CircularImageView) this.itemView.findViewById(ResourceIds.ViewIds.post_author_photo));
        // The lookup runs asynchronously, so the remaining views are set before any photo is
        // loaded.
        loadAuthorPhoto(activity, post.uid);
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_author)).setText(post.author);
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_num_harts)).setText(String.valueOf(post.hartCount));
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_num_comments)).setText(String.valueOf(post.commentCount));
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_num_reports)).setText(String.valueOf(post.reportCount));
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_body)).setText(post.body);
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_time)).setText(DateFormatter.INSTANCE.formatDateTime(new java.util.Date(post.timestamp)));

        // The post image is only loaded for a non-empty path; otherwise the view is cleared, so a
        // reused row keeps no previous image.
        if (!TextUtils.isEmpty(post.starImagePath)) {
            Log.d(PostViewHolder.Companion.getTAG(), "starImagePath : " + post.starImagePath);
            ImageLoader.INSTANCE.loadImage(post.starImagePath, (ImageView) this.itemView.findViewById(ResourceIds.ViewIds.post_image));
        } else {
            Glide.clear((ImageView) this.itemView.findViewById(ResourceIds.ViewIds.post_image));
        }
    }

    private final void loadAuthorPhoto(Context context, String userId) {

        // The single-value listener delivers the current data once and then removes itself.
        FirebaseDatabase.getInstance().getReference().child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            // A failed or cancelled read is ignored, which leaves the photo view empty.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // With no data at that node, getValue returns null and nothing is loaded.
                User user = dataSnapshot.getValue(User.class);

                // The row loads the photo only when the user exists, has a non-empty URL and this
                // row still shows that user's post. A reply for an author the row no longer shows
                // is dropped.
                if (user != null && !TextUtils.isEmpty(user.getPhotoUrl()) && userId.equals(boundUid)) {
                    ImageLoader.INSTANCE.loadImage(user.getPhotoUrl(), (CircularImageView) itemView.findViewById(ResourceIds.ViewIds.post_author_photo));
                }
            }
        });
    }

    public PostViewHolder(View itemView) {
        super(itemView);
    }

    public static final class Companion {

        public final String getTAG() {
            return PostViewHolder.TAG;
        }

        private Companion() {
        }

    }

    static {
        Companion = new Companion();
        // The tag is this class's simple name, assigned after Companion is created. It is read
        // only through getTAG.
        TAG = PostViewHolder.class.getSimpleName();
    }
}
