// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import cz.dorvezo.ali.AndroidUtil;

/** The Bluetooth SCO audio route through AudioManager, following the headset and SCO broadcasts. */
class BluetoothSCO implements BluetoothAPI {
    interface Listener {
        void onBluetoothConnectionChanged();
    }

    private final Listener mListener;
    private final AudioManager mAudioManager;
    private BluetoothEventReceiver mReceiver;
    private boolean mStarted;
    private boolean mInterrupted;
    private BluetoothDevice mDevice;

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mReceiver != null) {
                    if (state == BluetoothProfile.STATE_CONNECTED)
                        mReceiver.onBluetoothHeadsetConnected();
                    else if (state == BluetoothProfile.STATE_DISCONNECTED)
                        mReceiver.onBluetoothHeadsetDisconnected();
                }
                mListener.onBluetoothConnectionChanged();
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    mStarted = true;
                    if (mReceiver != null)
                        mReceiver.onAudioRouteStarted();
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    mStarted = false;
                    if (mReceiver != null)
                        mReceiver.onAudioRouteStopped();
                }
            }
        }
    };

    BluetoothSCO(Listener listener) {
        mListener = listener;
        mAudioManager = AndroidUtil.getSystemService(AudioManager.class);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        AndroidUtil.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void registerReceiver(BluetoothEventReceiver receiver) {
        mReceiver = receiver;
    }

    @Override
    public void startBluetoothRoute() {
        mInterrupted = false;
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
    }

    @Override
    public void interruptBluetoothRoute() {
        if (!mStarted)
            return;
        mInterrupted = true;
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
    }

    @Override
    public void restoreBluetoothRoute() {
        if (mInterrupted)
            startBluetoothRoute();
    }

    @Override
    public void stopBluetoothRoute() {
        mInterrupted = false;
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
    }

    @Override
    public void tearDown() {
        stopBluetoothRoute();
        mReceiver = null;
        try {
            AndroidUtil.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }

    @Override
    public boolean isBluetoothRouteInterrupted() {
        return mInterrupted;
    }

    @Override
    public boolean isBluetoothRouteStarted() {
        return mStarted || mAudioManager.isBluetoothScoOn();
    }

    @Override
    public boolean hasOnlyBluetoothWatch() {
        BluetoothDevice device = mDevice;
        try {
            return device != null && device.getBluetoothClass() != null
                    && device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.WEARABLE_WRIST_WATCH;
        } catch (SecurityException e) {
            return false;
        }
    }
}
