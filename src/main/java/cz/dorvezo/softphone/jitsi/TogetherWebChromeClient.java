package cz.dorvezo.softphone.jitsi;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.util.Permissions;

public class TogetherWebChromeClient extends WebChromeClient {
	private static final Log LOG = new Log(TogetherFragment.class);
	private int mGrantedPermissionCount;

	@Override
	public void onPermissionRequest(PermissionRequest request) {
		mGrantedPermissionCount = 0;
		for (String permission: request.getResources()) {
			switch (permission) {
				case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
					Permissions.CAMERA.request((_permission, status) -> {
						if (status == Permission.Status.Granted)
							grantPermission(request);
					});
					break;
				case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
					Permissions.MICROPHONE.request((_permission, status) -> {
						if (status == Permission.Status.Granted)
							grantPermission(request);
					});
					break;
			}
		}
	}

	private void grantPermission(PermissionRequest request) {
		if (++mGrantedPermissionCount == request.getResources().length)
			request.grant(request.getResources());
	}
}
