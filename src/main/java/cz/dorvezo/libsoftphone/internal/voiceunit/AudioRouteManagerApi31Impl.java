/*
 * Selects call audio through the platform communication-device API. getRoute reads the current
 * communication device; setRoute maps a route to a device type, tries it, then tries any listed
 * fallbacks, and clears the selection when all of them fail. When several Bluetooth SCO devices
 * are available it prefers one whose product name does not mark it as a watch, and
 * hasOnlyBluetoothWatch applies the same name test. Besides the inherited device-added and
 * device-removed callback, it listens for communication-device changes on the main executor and
 * reports each one as a route change.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.AudioRoute;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class AudioRouteManagerApi31Impl extends AudioRouteManagerWithDeviceCallback implements AudioManager.OnCommunicationDeviceChangedListener {
    private static final Log LOG = new Log(AudioRouteManagerApi31Impl.class);

    public AudioRouteManagerApi31Impl(AudioManager am, ApiListener listener) {
        super(am, listener);
    }

    @Override
    public AudioRoute getRoute() {
        // A null device means nothing has been chosen, which is reported as Unselected rather than
        // guessing the default output.
        AudioDeviceInfo device = getAudioManager().getCommunicationDevice();

        if (device == null) {
            LOG.info("No communication device is currently set.");
            return AudioRoute.Unselected;
        } else {
            LOG.info("Current audio route is: %s, type %s", AudioUtil.formatAudioDeviceProductName(device), AudioUtil.formatDeviceInfoType(device.getType()));
            return AudioRoute.fromAudioDeviceInfo(device);
        }
    }

    /**
     * Returns true only when a device of exactly this type was found and the platform accepted it;
     * false tells the caller to try its next type.
     */
    private boolean trySetCommunicationDevice(int deviceType) {
        List<AudioDeviceInfo> availableDevices = getAudioManager().getAvailableCommunicationDevices()
                .stream()
                .filter(device -> device.getType() == deviceType)
                .collect(Collectors.toList());

        if (availableDevices.isEmpty()) {
            LOG.info("Could not set audio route type %s, no such route available",
                    AudioUtil.formatDeviceInfoType(deviceType));
            return false;
        }

        AudioDeviceInfo deviceToUse;
        // Example: available SCO devices [a watch, earbuds] picks the earbuds, while [watch A,
        // watch B] has no non-watch and falls back to watch A. With a single match, or with any
        // other device type, the first match is used.
        if (deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO  && availableDevices.size() > 1) {
            // In case this is a Bluetooth route, we need to handle both possible BT watches and mobile devices.
            // If there are any mobile devices supported, we will take those first.
            deviceToUse = availableDevices.stream()
                    .filter(type -> !isBtWatch(type))
                    .findFirst()
                    .orElseGet(() -> availableDevices.get(0));
        } else {
            deviceToUse = availableDevices.get(0);
        }

        // The platform can refuse the device; a refusal returns false so the caller moves on to
        // its next candidate.
        if (getAudioManager().setCommunicationDevice(deviceToUse)) {
            LOG.info("Setting audio route to type %s, name %s", AudioUtil.formatFocusChange(deviceType),
                    AudioUtil.formatAudioDeviceProductName(deviceToUse));
            return true;
        } else {
            LOG.info("Could not set audio route type %s", AudioUtil.formatDeviceInfoType(deviceType));
            return false;
        }
    }

    @Override
    public void setRoute(AudioRoute route, boolean userCaused) {
        // Null means the route has no alternative device types; only Speaker and Headset set a
        // list.
        List<Integer> fallbacks = null;
        // Receiver and any route not handled below use the earpiece
        int deviceType = AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;

        // Unselected clears before the already-set check, so it clears even when getRoute already
        // reports Unselected.
        if (route == AudioRoute.Unselected) {
            getAudioManager().clearCommunicationDevice();
            return;
        } else if (getRoute() == route) { //Already set, don't set again!
            return;
        } else {
            switch (route) {
                case Speaker:
                    deviceType = AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
                    fallbacks = List.of(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE);
                    break;
                case Receiver:
                    break;
                case BluetoothSCO:
                    deviceType = AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
                    break;
                case Headset:
                    deviceType = AudioDeviceInfo.TYPE_WIRED_HEADSET;
                    // Example: asking for Headset tries a wired headset, then wired headphones,
                    // then a USB headset, stopping at the first one accepted. If all three fail,
                    // the selection is cleared below.
                    fallbacks = List.of(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET);
                    break;
            }
        }
        LOG.info("Trying to set audio route %s, selected type %s.", route.name(), AudioUtil.formatDeviceInfoType(deviceType));
        if (trySetCommunicationDevice(deviceType)) {
            return;
        }

        // BluetoothSCO and Receiver have no list, so a failure with either goes straight to
        // clearing.
        if (fallbacks != null) {
            for (Integer fallback : fallbacks) {
                LOG.info("...Trying to connect to backup device type %s", AudioUtil.formatDeviceInfoType(fallback));
                if (trySetCommunicationDevice(fallback)) {
                    return;
                }
            }
        }

        LOG.info("Setting audio route %s failed, resetting routing configuration", route.name());

        // Clearing cancels the earlier selection instead of leaving the previous device in place
        // after a failed switch.
        getAudioManager().clearCommunicationDevice();
    }

    public boolean isBtWatch(AudioDeviceInfo info) {
        // Lower-cases with Locale.ROOT so the match does not depend on the user's language; a
        // product name containing watch in any letter case counts.
        return info.getProductName().toString().toLowerCase(Locale.ROOT).contains("watch");
    }

    @Override
    public boolean hasOnlyBluetoothWatch() {
        List<AudioDeviceInfo> btDevices = getAudioManager().getAvailableCommunicationDevices()
                .stream()
                .filter(type -> type.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
                .collect(Collectors.toList());

        long count = btDevices.size();

        // With no SCO device at all the result is false, so the method is true only when Bluetooth
        // audio exists and all of it is watches. Example: two SCO devices, both watches, gives 2
        // == 2 and true; one watch out of two gives false.
        if (count == 0) return false;

        boolean allWatches = count == btDevices.stream().filter(this::isBtWatch).count();

        LOG.info("Device has only Bluetooth watch status: %b", allWatches);

        return allWatches;
    }

    @Override
    public void tearDown() {
        super.tearDown();
        // Clears after the inherited teardown so a device chosen for the call does not stay
        // selected afterwards.
        getAudioManager().clearCommunicationDevice();
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        getAudioManager().removeOnCommunicationDeviceChangedListener(this);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // Callbacks run on the main executor, so route-change notifications from this listener
        // arrive on the main thread.
        getAudioManager().addOnCommunicationDeviceChangedListener(AndroidUtil.getContext().getMainExecutor(), this);
    }

    @Override
    public void onCommunicationDeviceChanged(AudioDeviceInfo device) {
        if (device == null) {
            LOG.info("Communication device setting has been reset.");
        } else {
            LOG.info("Communication device changed to type %s, name %s",
                    AudioUtil.formatDeviceInfoType(device.getType()),
                    AudioUtil.formatAudioDeviceProductName(device));
        }

        // The listener is notified even when the device is null, because a reset is also a route
        // change.
        notifyAudioRouteChanged();
    }
}
