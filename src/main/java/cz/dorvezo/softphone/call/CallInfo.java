/*
 * Holds display values for the call screen (state texts, caller name and number, flags and a
 * background colour) with no logic beyond plain getters and setters. Setters store values as
 * given, with no checks, so null strings are kept.
 */
package cz.dorvezo.softphone.call;

public class CallInfo {
    /**
     * Until set, strings are null, booleans false and the colour 0, as Java field defaults.
     */
    private String mCurrentCallState;
    private String mCallHoldState;
    private String mIncomingAccountTitle;
    private String mCallUsername;
    private String mCallNumber;
    private boolean mIsConferenceMode;
    private boolean mIsCallHd;
    private boolean mShowSwapCall;
    /**
     * Stored as a plain int and returned unchanged; nothing here converts or checks it.
     */
    private int mBackgroundColor;

    public String getCurrentCallState() {
        return mCurrentCallState;
    }

    public String getCallHoldState() {
        return mCallHoldState;
    }

    public String getIncomingAccountTitle() {
        return mIncomingAccountTitle;
    }
    
    public String getCallUsername() {
        return mCallUsername;
    }

    public String getCallNumber() {
        return mCallNumber;
    }
    
    public boolean isConferenceMode() {
        return mIsConferenceMode;
    }

    public boolean isCallHd() {
        return mIsCallHd;
    }
    
    public boolean isShowSwapCall() {
        return mShowSwapCall;
    }
    
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setCurrentCallState(String mCurrentCallState) {
        this.mCurrentCallState = mCurrentCallState;
    }

    public void setCallHoldState(String mCallHoldState) {
        this.mCallHoldState = mCallHoldState;
    }

    public void setIncomingAccountTitle(String mIncomingAccountTitle) {
        this.mIncomingAccountTitle = mIncomingAccountTitle;
    }
    
    public void setCallUsername(String mCallUsername) {
        this.mCallUsername = mCallUsername;
    }
    
    public void setCallNumber(String mCallNumber) {
        this.mCallNumber = mCallNumber;
    }
    
    public void setConferenceMode(boolean isConferenceMode) {
        this.mIsConferenceMode = isConferenceMode;
    }
    
    public void setCallHd(boolean isCallHd) {
        this.mIsCallHd = isCallHd;
    }

    public void setShowSwapCall(boolean showSwapCall) {
        this.mShowSwapCall = showSwapCall;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }


}
