package app.applock.util;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import android.opengl.GLES10;

/**
 * Provides calculations with image sizes, scales, dimensions
 */
public final class ImageSizeUtils {

	/**
	 * Largest width and height a decoded bitmap may have. It is square and set once in the static
	 * block.
	 */
	private static ImageSize maxBitmapSize;

	static {
		int[] maxTextureSize = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		// The array starts at 0, so if the GL query writes nothing the limit falls back to 2048. A
		// larger texture limit is kept as is.
		int maxBitmapDimension = Math.max(maxTextureSize[0], 2048);
		maxBitmapSize = new ImageSize(maxBitmapDimension, maxBitmapDimension);
	}

	/**
	 * Computes minimal sample size for downsampling image so result image size won't exceed max acceptable OpenGL
	 * texture size.
	 */

	public static int computeMinImageSampleSize(ImageSize srcSize) {
		// Keep aspect ratio and fit image to the max bitmap size
		int width = srcSize.getWidth();
		int height = srcSize.getHeight();
		int maxWidth = maxBitmapSize.getWidth();
		int maxHeight = maxBitmapSize.getHeight();

		// Ceiling division. For example, a width of 5000 gives 5000 / 2048 = 2.44, rounded up to
		// 3, which brings the width to about 1667.
		int widthScale = (int) Math.ceil((float) width / maxWidth);
		int heightScale = (int) Math.ceil((float) height / maxHeight);

		return Math.max(widthScale, heightScale);
	}

	/**
	 * Computes sample size for downscaling image size (<b>srcSize</b>) to view size (<b>targetSize</b>).
	 *
	 * @param srcSize    Original (image) size
	 * @param targetSize Target (view) size
	 * @param viewScaleType scale type which is used for calculating sample size
	 * @param powerOf2Scale <i>true</i> - if sample size be a power of 2 (1, 2, 4, 8, ...)
	 * @return Sample size (divisor of source image), at least 1
	 */
	public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		int scale = 1;
		switch (viewScaleType) {
			case FIT_INSIDE:
				if (powerOf2Scale) {
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					// This keeps doubling while either halved side exceeds the target. For
					// example, 4000x3000 into 500x500 stops at 4 and decodes to about 1000x750.
					while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) {
						scale *= 2;
					}
				} else {
					// Integer division, so targetWidth and targetHeight must be non-zero. A source
					// smaller than the target gives 0, which is raised to 1 below.
					scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
				}
				break;
			case CROP:
				if (powerOf2Scale) {
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;
					// With &&, doubling stops as soon as one side comes within twice the target,
					// so the other side may stay larger.
					while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) {
						scale *= 2;
					}
				} else {
					scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
				}
				break;
		}

		if (scale < 1) {
			scale = 1;
		}
		// The sample chosen for the view is raised further if the decoded size would still exceed
		// maxBitmapSize.
		scale = fitSampleSize(srcWidth, srcHeight, scale, powerOf2Scale);
		return scale;
	}

	private static int fitSampleSize(int srcWidth, int srcHeight, int rawSampleSize, boolean powerOf2Scale) {
		final int maxWidth = maxBitmapSize.getWidth();
		final int maxHeight = maxBitmapSize.getHeight();
		int computedSample = rawSampleSize;
		if (powerOf2Scale) {
			// This doubles, so a power-of-2 input stays a power of 2.
			while ((srcWidth / computedSample) > maxWidth || (srcHeight / computedSample) > maxHeight) {
				computedSample *= 2;
			}
		} else {
			// This steps by 1 to find the smallest sample that fits.
			while ((srcWidth / computedSample) > maxWidth || (srcHeight / computedSample) > maxHeight) {
				computedSample++;
			}
		}
		return computedSample;
	}

	/**
	 * Computes scale of image (<b>srcSize</b>) size to fit in view bounds (<b>targetSize</b>).
	 *
	 * @param srcSize    Original image size
	 * @param targetSize Target (view) size
	 * @param viewScaleType scale type which is used for scale calculating
	 * @param stretch       Whether <b>source</b> size should be less than <b>target</b> size or not
	 * @return Computed scale
	 */
	public static float computeImageScale(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean stretch) {
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		final float widthScale = (float) srcWidth / targetWidth;
		final float heightScale = (float) srcHeight / targetHeight;

		final int destWidth;
		final int destHeight;
		// FIT_INSIDE pins the side with the larger ratio to the target, and CROP pins the smaller
		// one. For example, 400x200 into 100x100 with FIT_INSIDE gives widthScale 4 and a 100x50
		// result.
		if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale) || (viewScaleType == ViewScaleType.CROP && widthScale < heightScale)) {
			destWidth = targetWidth;
			destHeight = (int) (srcHeight / widthScale);
		} else {
			destWidth = (int) (srcWidth / heightScale);
			destHeight = targetHeight;
		}

		float scale = 1;
		// Without stretch, the scale only ever shrinks the image. With stretch, it may also
		// enlarge it. Otherwise 1 is returned. In the example above the scale is 100 / 400 = 0.25.
		if ((!stretch && destWidth < srcWidth && destHeight < srcHeight)
				|| (stretch && destWidth != srcWidth && destHeight != srcHeight)) {
			scale = (float) destWidth / srcWidth;
		}
		return scale;
	}

	/**
	 * Defines target size for image aware view. Width and height of the view are used; a side that is not
	 * positive is taken from <b>defaultImageSize</b>.
	 *
	 * @param imageAware         view for which ImageSize is defined
	 * @param defaultImageSize   Default image size
	 * @return Image size. Never be null.
	 */
	public static ImageSize defineTargetSize(ImageAware imageAware, ImageSize defaultImageSize) {
		int width = imageAware.getWidth();
		int height = imageAware.getHeight();

		// A zero or negative side falls back to the default, one side at a time.
		if (width <= 0) width = defaultImageSize.getWidth();
		if (height <= 0) height = defaultImageSize.getHeight();
		return new ImageSize(width, height);
	}


}
