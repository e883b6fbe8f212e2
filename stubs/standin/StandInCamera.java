// Stand-in for the camera device. Under Robolectric (as on a machine without a camera) CameraX has no camera to open,
// so a capture cannot deliver a picture. When a picture is set as the stand-in's scene (tests do it), a capture writes
// that picture to the capture's output file and reports it saved on the capture's executor, as CameraX does; with no
// scene (on a device) the capture goes to CameraX. The app's seam: ComicCameraActivity.captureImage and
// PhotoCaptureActivity.captureImage.
package standin;

import android.net.Uri;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

public final class StandInCamera {
    /** The picture the camera sees; null: the real camera. */
    public static volatile File scene;

    private StandInCamera() {
    }

    public static void takePicture(ImageCapture capture, ImageCapture.OutputFileOptions options, File output,
                                   Executor executor, ImageCapture.OnImageSavedCallback callback) {
        File picture = scene;
        if (picture == null) {
            capture.takePicture(options, executor, callback);
            return;
        }
        executor.execute(() -> {
            try {
                Files.copy(picture.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
                callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(output)));
            } catch (IOException e) {
                callback.onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO, e.getMessage(), e));
            }
        });
    }
}
