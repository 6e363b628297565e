/*
 * Fills one RecyclerView row with a post's author, counts, body, time and optional image, and
 * fetches the author's photo from the database node users/<uid>. bindToPost stores the post's uid
 * in boundUid, clears the photo view and starts a one-shot read. When the read returns, the photo
 * is loaded only if that uid still matches boundUid, so a row rebound to another post in the
 * meantime never shows the wrong author. The log tag is reached through the Companion object,
 * which the static initializer sets up.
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

/**
 * ViewHolder
 * <p>
 * recycler의 RecyclerView.ViewHolder를 extends해서 생성.
 */
public final class PostManagerViewHolder extends RecyclerView.ViewHolder {

    public static final Companion Companion;
    private static final String TAG;
    /** The author of the post this row shows now; a photo read for an earlier post is dropped. */
    private String boundUid;


    public final void bindToPost(final FragmentActivity activity, Post post, View.OnClickListener starClickListener) {
        // A reused row keeps no author photo from the post it showed before.
        boundUid = post.uid;
        Glide.clear((CircularImageView) this.itemView.findViewById(ResourceIds.ViewIds.post_author_photo));
        // The read is asynchronous, so the text fields below are filled before the photo arrives.
        loadAuthorPhoto(activity, post.uid);
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_author)).setText(post.author);
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_num_harts)).setText(String.valueOf(post.hartCount));
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_num_comments)).setText(String.valueOf(post.commentCount));
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_num_reports)).setText(String.valueOf(post.reportCount));
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_body)).setText(post.body);
        ((TextView) this.itemView.findViewById(ResourceIds.ViewIds.post_time)).setText(DateFormatter.INSTANCE.formatDateTime(new java.util.Date(post.timestamp)));

        // With an empty or null path the ImageView is cleared, so it keeps nothing it showed
        // before.
        if (!TextUtils.isEmpty(post.starImagePath)) {
            Log.d(PostManagerViewHolder.Companion.getTAG(), "starImagePath : " + post.starImagePath);
            ImageLoader.INSTANCE.loadImage(post.starImagePath, (ImageView) this.itemView.findViewById(ResourceIds.ViewIds.post_image));
        } else {
            Glide.clear((ImageView) this.itemView.findViewById(ResourceIds.ViewIds.post_image));
        }
    }

    private final void loadAuthorPhoto(Context context, String userId) {

        // addListenerForSingleValueEvent fires once with the current value of users/<userId> and
        // then detaches, so rebinding a row does not pile up listeners.
        FirebaseDatabase.getInstance().getReference().child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            // A cancelled read does nothing, so the photo view stays cleared from bindToPost.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue maps the snapshot onto User and gives null when the node holds no data.
                User user = dataSnapshot.getValue(User.class);

                // A missing user record or an empty photo URL leaves the author photo empty.
                if (user != null && !TextUtils.isEmpty(user.getPhotoUrl()) && userId.equals(boundUid)) {
                    // Example: a row is bound to a post by uid a, then rebound to a post by uid b,
                    // which sets boundUid to b. The late reply for a fails userId.equals(boundUid)
                    // and is dropped.
                    ImageLoader.INSTANCE.loadImage(user.getPhotoUrl(), (CircularImageView) itemView.findViewById(ResourceIds.ViewIds.post_author_photo));
                }
            }
        });

    }

    public PostManagerViewHolder(View itemView) {
        super(itemView);
    }

    public static final class Companion {

        public final String getTAG() {
            return PostManagerViewHolder.TAG;
        }

        private Companion() {
        }

    }

    static {
        // Companion is built before TAG is assigned, but getTAG reads TAG only when called, which
        // is after this block has run.
        Companion = new Companion();
        // The tag text is PostViewHolder's simple name, so log lines from this holder carry the
        // same tag as that class.
        TAG = com.garbetra.girlsinger.worldcup.viewholder.PostViewHolder.class.getSimpleName();
    }
}
