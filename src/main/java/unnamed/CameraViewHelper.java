/*
 * Static wrappers over text precompute, camera2 request and session setup, and accessibility
 * calls. Each one forwards its arguments and adds no checks.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.SessionConfiguration;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.util.ArraySet;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public abstract class CameraViewHelper {
   public static PrecomputedText.Params.Builder createPrecomputedParamsBuilder(TextPaint paint) {
      return new PrecomputedText.Params.Builder(paint);
   }

   public static CaptureRequest.Builder createRequestBuilder(CameraDevice device, ArraySet physicalCameraIds) throws CameraAccessException {
      // Uses a fixed template code and limits the request to the given physical camera ids; camera
      // failures surface as CameraAccessException.
      return device.createCaptureRequest(3, physicalCameraIds);
   }

   public static SessionConfiguration createSessionConfiguration(ArrayList outputs, Executor executor, CameraCaptureSession.StateCallback callback) {
      // The session type is a fixed code. Outputs, executor and state callback are passed as
      // given, and the callback runs on that executor.
      return new SessionConfiguration(0, outputs, executor, callback);
   }

   public static void markAccessibilityHeading(View view) {
      // Only ever sets the heading flag; nothing here clears it.
      view.setAccessibilityHeading(true);
   }

   public static void noOp() {
   }
}
