/*
 * Answers the page's camera and microphone requests by asking for the matching app permission. It
 * grants the whole request only once every resource is granted, and denies it on the first refusal
 * or unsupported resource. The counter and denied flag are shared by the callbacks of one request
 * and reset when a new request arrives.
 */
package cz.dorvezo.softphone.jitsi;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.util.Permissions;

public class TogetherWebChromeClient extends WebChromeClient {
	private static final Log LOG = new Log(TogetherFragment.class);
	private int mGrantedPermissionCount;
	private boolean mDenied;

	@Override
	public void onPermissionRequest(PermissionRequest request) {
		mGrantedPermissionCount = 0;
		mDenied = false;
		// Each resource starts its own permission request, whose callback may complete later and
		// in any order.
		for (String permission: request.getResources()) {
			switch (permission) {
				case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
					Permissions.CAMERA.request((_permission, status) -> {
						if (status == Permission.Status.Granted)
							grantPermission(request);
						else
							denyPermission(request);
					});
					break;
				case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
					Permissions.MICROPHONE.request((_permission, status) -> {
						if (status == Permission.Status.Granted)
							grantPermission(request);
						else
							denyPermission(request);
					});
					break;
				default:
					// Any other resource type denies the whole request at once.
					denyPermission(request);
					break;
			}
		}
	}

	private void grantPermission(PermissionRequest request) {
		// Grants all resources together once the count reaches the resource total with no denial.
		// With video and audio, the first grant makes the count 1 and waits; the second makes it 2
		// and grants both.
		if (!mDenied && ++mGrantedPermissionCount == request.getResources().length)
			request.grant(request.getResources());
	}

	private void denyPermission(PermissionRequest request) {
		// The flag makes deny run at most once per request, even when several resources are
		// refused.
		if (mDenied)
			return;
		mDenied = true;
		request.deny();
	}
}
