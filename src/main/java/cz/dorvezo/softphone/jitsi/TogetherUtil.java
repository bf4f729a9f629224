/*
 * Rates the device for the conferencing page from its manufacturer, camera count, screen size,
 * total RAM and NFC presence, returning HIGH or MID; LOW is never chosen. The helpers read the
 * camera count and total memory from system services.
 */
package cz.dorvezo.softphone.jitsi;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.nfc.NfcAdapter;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;

public class TogetherUtil {

	public final static String MANUFACTURER_GOOGLE = "google";
	public static final String MANUFACTURER_ONEPLUS = "oneplus";
	public static final int WIDTH_THRESH_HOLD = 1440;
	public static final int HEIGHT_THRESH_HOLD = 1920;
	/**
	 * 5 × 1024³ = 5,368,709,120 bytes (5 GiB), compared against totalMem, which is in bytes.
	 */
	public static final long RAM_THRESH_HOLD = (long) Math.pow(1024, 3) * 5;

	public static TogetherMessageSender.DevicePerformanceProfile getPerformanceProfile() {
		String manufacturer = Build.MANUFACTURER.toLowerCase();

		// Google devices need at least three cameras; for example, a Google device reporting 2
		// camera IDs falls through to the later checks.
		boolean isGooglePhone = manufacturer.equals(MANUFACTURER_GOOGLE) && getCameraCount() >= 3;
		if (isGooglePhone) {
			return TogetherMessageSender.DevicePerformanceProfile.HIGH;
		}

		// OnePlus devices need both a screen height above 1920 and more than 5 GiB of RAM.
		boolean isOnePlusPhone = manufacturer.equals(MANUFACTURER_ONEPLUS)
				&& AndroidUtil.getScreenHeight() > HEIGHT_THRESH_HOLD
				&& getTotalMemory() > RAM_THRESH_HOLD;
		if (isOnePlusPhone) {
			return TogetherMessageSender.DevicePerformanceProfile.HIGH;
		}

		// Any manufacturer on Android 9 or later with an NFC adapter gets HIGH with more than 5
		// GiB of RAM or a width of at least 1440. For example, 4 GiB of RAM with width 1080 yields
		// MID.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && NfcAdapter.getDefaultAdapter(AndroidUtil.getContext()) != null) {
			if (getTotalMemory() > RAM_THRESH_HOLD || AndroidUtil.getScreenWidth() >= WIDTH_THRESH_HOLD) {
				return TogetherMessageSender.DevicePerformanceProfile.HIGH;
			}
		}

		return TogetherMessageSender.DevicePerformanceProfile.MID;
	}

	public static int getCameraCount() {
		CameraManager camManager = (CameraManager) AndroidUtil.getSystemService(Context.CAMERA_SERVICE);
		int cameraCount = 0;
		try {
			// On a camera access failure the count stays 0, which fails the Google check.
			cameraCount = camManager.getCameraIdList().length;
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
		return cameraCount;
	}

	public static long getTotalMemory() {
		ActivityManager actManager = (ActivityManager)  AndroidUtil.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		return memInfo.totalMem;
	}

}
