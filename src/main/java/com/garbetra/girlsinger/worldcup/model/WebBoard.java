/*
 * Holds one board post: id, board name, content, author nickname and user id, a count, and an
 * access date. accessDate is set to the current time when the object is created, and nickName and
 * userId start as "default". The four-argument constructor rejects null and then replaces those
 * two along with boardName and content. action runs the stored click listener if one is present.
 */
package com.garbetra.girlsinger.worldcup.model;

import kotlin.jvm.internal.Intrinsics;

import java.sql.Timestamp;

public final class WebBoard {
    private int count;
    private int id;
    /**
     * Read only by action; when it is null, action does nothing.
     */
    private ClickListener mOnClickListener;
    /**
     * Initialized at construction from System.currentTimeMillis, so each instance holds its
     * creation time unless setAccessDate replaces it.
     */
    private Timestamp accessDate = new Timestamp(System.currentTimeMillis());
    private String boardName;
    private String content;
    private String nickName = "default";
    private String userId = "default";

    public interface ClickListener {
        void onClickListener();
    }

    /**
     * boardName and content stay null here, and count and id are 0.
     */
    public WebBoard() {
    }

    public WebBoard(String nickName, String boardName, String userId, String content) {
        Intrinsics.checkParameterIsNotNull(nickName, "nickName");
        Intrinsics.checkParameterIsNotNull(boardName, "boardName");
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(content, "content");
        this.nickName = nickName;
        this.boardName = boardName;
        this.userId = userId;
        this.content = content;
    }

    public final void action() {
        // The field is copied into a local before the null check, so the check and the call use
        // the same reference.
        ClickListener clickListener = this.mOnClickListener;
        if (clickListener != null) {
            clickListener.onClickListener();
        }
    }

    public final Timestamp getAccessDate() {
        return this.accessDate;
    }

    public final String getBoardName() {
        return this.boardName;
    }

    public final String getContent() {
        return this.content;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getId() {
        return this.id;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setAccessDate(Timestamp accessDate) {
        // accessDate, nickName and userId reject null, while boardName and content accept it.
        Intrinsics.checkParameterIsNotNull(accessDate, "<set-?>");
        this.accessDate = accessDate;
    }

    public final void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setNickName(String nickName) {
        Intrinsics.checkParameterIsNotNull(nickName, "<set-?>");
        this.nickName = nickName;
    }

    public final void setUserId(String userId) {
        Intrinsics.checkParameterIsNotNull(userId, "<set-?>");
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints id, board name, user id and content; nickName, count and accessDate are left out.
        return "WebBoard[id=" + this.id + ", BoardName=" + this.boardName + ", userId = " + this.userId + ", content = " + this.content + ']';
    }
}
