// Stand-in for the Amazon Chime SDK camera capture source (not served): no camera is opened.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture

interface CameraCaptureSource
