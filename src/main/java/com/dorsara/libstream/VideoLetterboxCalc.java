/*
 * Derives scale factors for fitting a camera frame of videoSize onto a screen of screenSize and
 * writes them into the FlipCameraInfo. Every factor is first reset to 1, so only the ones a branch
 * sets differ from 1.
 */
package com.dorsara.libstream;

class VideoLetterboxCalc {
    private static final String TAG = "VideoLetterboxCalc";

    public VideoLetterboxCalc() {
    }

    public static void calculateLetterboxing(VideoListener.FlipCameraInfo flipCameraInfo, Streamer.Size screenSize) {
        final double screenRatio = (double) screenSize.width / screenSize.height;
        final double frameRatio = (double) flipCameraInfo.videoSize.width / flipCameraInfo.videoSize.height;
        final double ratioDiff = screenRatio / frameRatio - 1d;
        flipCameraInfo.scaleLetterbox = 1f;
        flipCameraInfo.scale = 1f;
        flipCameraInfo.scaleLandscapePillarbox = 1f;
        flipCameraInfo.scaleLandscapeLetterbox = 1f;
        flipCameraInfo.scaleHorizon = 1f;
        final float screenWidth = screenSize.width;
        final float screenHeight = screenSize.height;
        final float frameWidth = flipCameraInfo.videoSize.width;
        final float frameHeight = flipCameraInfo.videoSize.height;
        // Aspects within 1% count as equal, so a 1280x720 screen with a 1920x1080 frame gives a
        // scale of (720/1280)^2 ≈ 0.316.
        if (Math.abs(ratioDiff) < 0.01) {
            flipCameraInfo.scale = screenHeight / screenWidth * screenHeight / screenWidth;
        } else {
            final float screenAspect = screenWidth / screenHeight;
            if (screenWidth > screenHeight) {
                // For a 1280x720 screen and a 640x480 frame, scale = 720/640*480/1280 ≈ 0.42. The
                // narrower frame then takes the pillarbox branch: 720/480*640/1280 = 0.75.
                flipCameraInfo.scale = screenHeight / frameWidth * frameHeight / screenWidth;
                if (frameRatio < screenRatio) {
                    flipCameraInfo.scaleLandscapePillarbox = screenHeight / frameHeight * frameWidth / screenWidth;
                } else {
                    flipCameraInfo.scaleLandscapeLetterbox = screenWidth / frameWidth * frameHeight / screenHeight;
                }
            } else {
                flipCameraInfo.scaleLandscapeLetterbox = screenWidth / frameWidth * frameHeight / screenHeight;
                // A portrait screen is compared with the frame's rotated aspect, height over
                // width.
                if (screenAspect > frameHeight / frameWidth) {
                    flipCameraInfo.scale = screenHeight / frameWidth * frameHeight / screenWidth;
                } else {
                    flipCameraInfo.scaleLetterbox = screenWidth / frameHeight * frameWidth / screenHeight;
                }
            }
        }

        if (screenWidth > screenHeight && Math.abs(ratioDiff) < 0.01) {
            // This runs only for landscape screens of matching aspect; a 1920x1080 frame gives
            // 1920/607.5 ≈ 3.16.
            flipCameraInfo.scaleHorizon = frameWidth / (frameHeight / frameWidth * frameHeight);
        }
    }
}
