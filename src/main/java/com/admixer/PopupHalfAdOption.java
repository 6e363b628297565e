/*
 * Holds button labels, colours and back-key behaviour for a popup half ad. Each string setter
 * ignores null or empty values, so an earlier or default value stays. Calling setButtonRight turns
 * on the right button even when both of its arguments are empty.
 */
package com.admixer;

public class PopupHalfAdOption {
    String buttonFrameColor;
    String leftButtonText;
    String leftButtonColor;
    String rightButtonText;
    String rightButtonColor;
    /**
     * Turns true only through setButtonRight, and nothing here turns it off again.
     */
    boolean isUseRightButton;
    boolean isDisableBackKey;

    public void setButtonFrameColor(String buttonFrameColor) {
        if(buttonFrameColor != null && buttonFrameColor.length() > 0) this.buttonFrameColor = buttonFrameColor;
    }

    public void setButtonLeft(String title, String textColor) {
        if(title != null && title.length() > 0) leftButtonText = title;
        if(textColor != null && textColor.length() > 0) this.leftButtonColor = textColor;
    }

    public void setButtonRight(String title, String textColor) {
        if(title != null && title.length() > 0) this.rightButtonText = title;
        if(textColor != null && textColor.length() > 0) this.rightButtonColor = textColor;
        isUseRightButton = true;
    }

    public void setDisableBackKey(boolean isDisableBackKey) {
        this.isDisableBackKey = isDisableBackKey;
    }
}
