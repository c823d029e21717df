/*
 * Custom view Animation that turns its target about the Y axis (or the X axis) between two angles
 * while moving it along the depth axis, giving a 3D flip. Each frame, applyTransformation builds
 * the transform in the android.graphics Camera created by initialize, copies it into the frame's
 * matrix, scales the perspective for screen density, and shifts it so the turn happens about the
 * given pivot. The animation framework calls initialize before any frame.
 */
package app.applock.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {

    private final float startDegrees;
    private final float endDegrees;
    private final float pivotX;
    private final float pivotY;
    private final float depth;
    private final boolean reverse;
    private Camera mCamera;
    private boolean rotateY = true;
    /**
     * Display density; it starts at 1 and both constructors replace it with the device value.
     */
    float density = 1;

    public Rotate3dAnimation(Context context, float startDegrees, float endDegrees,
                             float pivotX, float pivotY, float depth,
                             boolean reverse) {
        this.startDegrees = startDegrees;
        this.endDegrees = endDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
        density = context.getResources().getDisplayMetrics().density;
    }

    public Rotate3dAnimation(Context context, float fromDegrees, float toDegrees,
                             float centerX, float centerY, float depthZ, boolean reverse,
                             boolean rotateY) {
        startDegrees = fromDegrees;
        endDegrees = toDegrees;
        pivotX = centerX;
        pivotY = centerY;
        depth = depthZ;
        this.reverse = reverse;
        this.rotateY = rotateY;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created only here, so applyTransformation depends on initialize having run
        // first.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = startDegrees;
        // Linear angle for this frame: from 0 to 90 at interpolatedTime 0.5 gives 45.
        float degrees = fromDegrees + ((endDegrees - startDegrees) * interpolatedTime);

        final float centerX = pivotX;
        final float centerY = pivotY;
        final Camera camera = mCamera;
        final Matrix matrix = t.getMatrix();

        camera.save();
        // In reverse the depth offset grows from 0 to depth over the run; otherwise it shrinks
        // from depth to 0. This moves the view away from or back toward the viewer.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        if (rotateY) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }
        camera.getMatrix(matrix);
        // save/restore wrap the translate and rotate so the shared Camera starts every frame from
        // the same state instead of adding to the last frame.
        camera.restore();

        float[] values = new float[9];
        matrix.getValues(values);
        // Entries 6 and 7 are the perspective terms of the 3x3 matrix. Dividing them by density
        // keeps the apparent tilt the same on screens with different pixel densities.
        values[6] /= density;
        values[7] /= density;
        matrix.setValues(values);

        // Moving the pivot to the origin before the camera transform and back afterwards makes the
        // turn happen about (pivotX, pivotY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
