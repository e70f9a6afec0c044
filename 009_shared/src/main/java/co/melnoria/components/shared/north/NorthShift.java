package co.melnoria.components.shared.north;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

/**
 * Computes and applies the longitudinal shift (in pixels) required to align
 * the panoramic X=0 to North, using the 3DDATA pose and the position of the
 * North point.
 */
public class NorthShift {

	/** Canonical-LUT convention offset added to the front-cam azimuth
	 *  to obtain the panoramic X=0 bearing, in degrees. */
	private static final double CANONICAL_LUT_OFFSET_DEGREES = -45.0;

	/**
	 * Compute the panoramic-X integer shift (in pixels) that aligns the
	 * panoramic X=0 column to North.
	 *
	 * @param northPointX        3DDATA north point location, X
	 * @param northPointY        3DDATA north point location, Y
	 * @param northPointZ        3DDATA north point location, Z
	 * @param data3dCenterX      3DDATA pose translation, X
	 * @param data3dCenterY      3DDATA pose translation, Y
	 * @param data3dCenterZ      3DDATA pose translation, Z
	 * @param frontPinholeQuat   front pinhole quaternion, WXYZ order
	 *                           (ignored when
	 *                           {@code generatedWithPoseAwareConverter})
	 * @param data3dRQuat        3DDATA pose rotation, WXYZ order
	 * @param panoramaWidth      panoramic frame width in pixels
	 * @param generatedWithPoseAwareConverter whether the panorama was
	 *                           produced by the pose-aware converter; then
	 *                           a fixed diagonal center direction is used
	 *                           and no canonical-LUT offset is applied
	 * @return the integer pixel shift to apply to the panoramic raster
	 *         so the chosen X=0 column lands on North.
	 */
	public static int computePinholeShiftPixels(
			double northPointX, double northPointY, double northPointZ,
			double data3dCenterX, double data3dCenterY, double data3dCenterZ,
			double[] frontPinholeQuat, double[] data3dRQuat,
			int panoramaWidth, boolean generatedWithPoseAwareConverter) {

		// Example: a 3600-pixel panorama gives 0.1 degrees per pixel. A width of zero yields
		// infinity here, and floorMod later throws.
		double degreesPerPixel = 360.0 / panoramaWidth;

		// 1) Convert the WXYZ data3dRQuat to a row-major rotation matrix.
		double[] R = rotationMatrix(data3dRQuat);

		// 2) Rotate (north - center) into the 3DDATA stored frame and
		//    take its azimuth.
		double[] nImg = toStoredFrame(
				northPointX, northPointY, northPointZ,
				data3dCenterX, data3dCenterY, data3dCenterZ, R);
		// Only the horizontal components count, so the north point's height never changes the
		// bearing. atan2 yields (-180, 180].
		double northAngleDegrees = Math.toDegrees(Math.atan2(nImg[1], nImg[0]));

		// 3) Direction of the panorama's center column in the local frame:
		//    a fixed diagonal for pose-aware panoramas, otherwise the
		//    negated front-cam optical axis
		//      -R_front · (0, 0, 1) = -(R_front[0][2], R_front[1][2], R_front[2][2])
		double frontArrayX_x;
		double frontArrayX_y;
		double frontArrayX_z;
		if (generatedWithPoseAwareConverter) {
			// Unit vector (0.707, -0.707, 0), a bearing of -45 degrees before rotation into the
			// stored frame.
			double diagonalComponent = Math.sqrt(0.5);
			frontArrayX_x = diagonalComponent;
			frontArrayX_y = -diagonalComponent;
			frontArrayX_z = 0.0;
		} else {
			double[] rFront = rotationMatrix(frontPinholeQuat);
			// In row-major layout, element [i][2] sits at index 3*i + 2.
			frontArrayX_x = -rFront[2];  // -R[0][2]
			frontArrayX_y = -rFront[5];  // -R[1][2]
			frontArrayX_z = -rFront[8];  // -R[2][2]
		}

		// 4) Transform the direction into the 3DDATA stored frame:
		//      aImg[i] = (R[0][i]*ax + R[1][i]*ay + R[2][i]*az)  for i=0,1
		double aImg_x = R[0] * frontArrayX_x
				+ R[3] * frontArrayX_y
				+ R[6] * frontArrayX_z;
		double aImg_y = R[1] * frontArrayX_x
				+ R[4] * frontArrayX_y
				+ R[7] * frontArrayX_z;

		// The -45 degree offset applies only on the pinhole path. Pose-aware panoramas use the raw
		// azimuth of the fixed diagonal.
		double frontAngleDegrees =
				Math.toDegrees(Math.atan2(aImg_y, aImg_x))
						+ (generatedWithPoseAwareConverter ? 0.0
								: CANONICAL_LUT_OFFSET_DEGREES);

		// 5) Take the difference of the two azimuths and convert it to
		//    pixels.
		double diffDegrees = frontAngleDegrees - northAngleDegrees;
		// Example: front at 30 degrees and north at -60 give 90 degrees, i.e. 900 pixels at 0.1
		// degrees per pixel. -90 degrees gives -900, which floorMod turns into 2700.
		double shiftFloat = diffDegrees / degreesPerPixel;
		long shiftLong = Math.round(shiftFloat);

		// The result always lies in [0, panoramaWidth), and a rounded shift equal to the width
		// wraps to 0.
		return (int) Math.floorMod(shiftLong, (long) panoramaWidth);
	}

	/**
	 * Compute the panoramic-X shift for a spherical-projection panorama,
	 * given the WXYZ image quaternion of the chosen camera.
	 * <p>
	 * Reads the camera's <em>Y</em> basis vector.
	 */
	public static int computeSphericalShiftPixels(
			double northPointX, double northPointY, double northPointZ,
			double data3dCenterX, double data3dCenterY, double data3dCenterZ,
			double[] imagePoseQuat, double[] data3dRQuat,
			int panoramaWidth) {
		// Delegates with centerOnX false, i.e. centered on the camera's Y axis.
		return computeSphericalShiftPixels(northPointX, northPointY, northPointZ,
				data3dCenterX, data3dCenterY, data3dCenterZ,
				imagePoseQuat, data3dRQuat, panoramaWidth, false);
	}

	/**
	 * @param centerOnX when {@code false} (default), center on the
	 *                  camera's Y axis. When {@code true}, center on the
	 *                  camera's X axis.
	 */
	public static int computeSphericalShiftPixels(
			double northPointX, double northPointY, double northPointZ,
			double data3dCenterX, double data3dCenterY, double data3dCenterZ,
			double[] imagePoseQuat, double[] data3dRQuat,
			int panoramaWidth, boolean centerOnX) {

		double degreesPerPixel = 360.0 / panoramaWidth;

		// Steps 1+2: north bearing in the 3DDATA stored frame.
		double[] R = rotationMatrix(data3dRQuat);
		double[] nImg = toStoredFrame(
				northPointX, northPointY, northPointZ,
				data3dCenterX, data3dCenterY, data3dCenterZ, R);
		double northAngleDegrees = Math.toDegrees(Math.atan2(nImg[1], nImg[0]));

		// Step 3: pick the camera's chosen basis vector from the WXYZ
		// image quaternion.
		// column 0 (X) = (R[0][0], R[1][0], R[2][0])
		// column 1 (Y) = (R[0][1], R[1][1], R[2][1])
		double[] rImg = rotationMatrix(imagePoseQuat);
		// In row-major layout, matrix column col lives at indices col, 3 + col and 6 + col.
		int col = centerOnX ? 0 : 1;
		double ax = rImg[col];
		double ay = rImg[3 + col];
		double az = rImg[6 + col];

		// Step 4: rotate the selected axis into the stored frame.
		double aImg_x = R[0] * ax + R[3] * ay + R[6] * az;
		double aImg_y = R[1] * ax + R[4] * ay + R[7] * az;
		double axisAngleDegrees = Math.toDegrees(Math.atan2(aImg_y, aImg_x));

		// Step 5: difference in degrees / pixels, with no canonical-LUT
		// offset.
		double diffDegrees = axisAngleDegrees - northAngleDegrees;
		double shiftFloat = diffDegrees / degreesPerPixel;
		long shiftLong = Math.round(shiftFloat);

		return (int) Math.floorMod(shiftLong, (long) panoramaWidth);
	}

	/**
	 * Apply a circular column shift to a panoramic image. Copies the
	 * backing buffer directly for {@link BufferedImage#TYPE_INT_RGB},
	 * {@link BufferedImage#TYPE_INT_ARGB} and
	 * {@link BufferedImage#TYPE_3BYTE_BGR}, and falls back to a generic
	 * {@code getRGB}/{@code setRGB} path otherwise.
	 *
	 * @param source     source panoramic image
	 * @param shiftPixels signed integer shift; positive moves the content
	 *                    to the left
	 * @return a new {@link BufferedImage} of the same dimensions and
	 *         {@code source}'s pixel layout, with content shifted
	 *         circularly along the X axis, or {@code source} itself when
	 *         the effective shift is zero.
	 */
	public static BufferedImage shiftImageColumns(BufferedImage source,
			int shiftPixels) {
		int w = source.getWidth();
		int h = source.getHeight();
		// Normalises any signed or oversized shift into [0, w). For example, w = 100 with shift
		// -10 becomes 90. A zero width throws ArithmeticException.
		int pixelShift = Math.floorMod(shiftPixels, w);

		if (pixelShift == 0) {
			// This is the same instance, not a copy, so edits to the result also change source.
			return source;
		}

		// TYPE_CUSTOM cannot be passed to the type constructor, so the source's color model and a
		// compatible raster are used instead.
		BufferedImage shifted = source.getType() == BufferedImage.TYPE_CUSTOM
				? new BufferedImage(source.getColorModel(),
						source.getRaster().createCompatibleWritableRaster(w, h),
						source.isAlphaPremultiplied(), null)
				: new BufferedImage(w, h, source.getType());

		// Assumes one packed int per pixel with rows of exactly w ints, as in images built by the
		// type constructor.
		if (source.getType() == BufferedImage.TYPE_INT_RGB
				|| source.getType() == BufferedImage.TYPE_INT_ARGB) {
			int[] srcPixels = ((DataBufferInt) source.getRaster().getDataBuffer())
					.getData();
			int[] dstPixels = ((DataBufferInt) shifted.getRaster().getDataBuffer())
					.getData();

			for (int y = 0; y < h; y++) {
				int srcOffset = y * w;
				// Destination column x takes source column (x + pixelShift) mod w. Example with w
				// = 10 and pixelShift = 3: source 3..9 fills 0..6, then source 0..2 fills 7..9.
				System.arraycopy(srcPixels, srcOffset + pixelShift,
						dstPixels, srcOffset,
						w - pixelShift);
				System.arraycopy(srcPixels, srcOffset,
						dstPixels, srcOffset + (w - pixelShift),
						pixelShift);
			}
		} else if (source.getType() == BufferedImage.TYPE_3BYTE_BGR) {
			// Fast path: copy bytes directly through the underlying byte
			// buffer.
			byte[] srcBytes = ((DataBufferByte) source.getRaster().getDataBuffer())
					.getData();
			byte[] dstBytes = ((DataBufferByte) shifted.getRaster().getDataBuffer())
					.getData();

			for (int y = 0; y < h; y++) {
				// Three bytes per pixel, so every offset and length is scaled by 3.
				int srcOffset = y * w * 3;
				System.arraycopy(srcBytes, srcOffset + pixelShift * 3,
						dstBytes, srcOffset,
						(w - pixelShift) * 3);
				System.arraycopy(srcBytes, srcOffset,
						dstBytes, srcOffset + (w - pixelShift) * 3,
						pixelShift * 3);
			}
		} else {
			// getRGB and setRGB convert every pixel through default ARGB ints, slower than the
			// direct buffer paths.
			int[] srcPixels = source.getRGB(0, 0, w, h, null, 0, w);
			int[] dstPixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				System.arraycopy(srcPixels, y * w + pixelShift,
						dstPixels, y * w,
						w - pixelShift);
				System.arraycopy(srcPixels, y * w,
						dstPixels, y * w + w - pixelShift,
						pixelShift);
			}
			shifted.setRGB(0, 0, w, h, dstPixels, 0, w);
		}

		return shifted;
	}

	// ----- internal helpers -----------------------------------------

	/**
	 * Convert a WXYZ unit-or-not quaternion into a row-major 3x3
	 * rotation matrix.
	 *
	 * Output layout: {@code [R11, R12, R13, R21, R22, R23, R31, R32, R33]}.
	 */
	private static double[] rotationMatrix(double[] q) {
		// Normalising lets non-unit quaternions through, but a zero-length one divides by zero and
		// fills the matrix with NaN. q needs at least four entries, in WXYZ order.
		double mag = Math.sqrt(q[0] * q[0] + q[1] * q[1]
				+ q[2] * q[2] + q[3] * q[3]);
		double w = q[0] / mag;
		double x = q[1] / mag;
		double y = q[2] / mag;
		double z = q[3] / mag;

		return new double[] {
				1.0 - 2.0 * (y * y + z * z), 2.0 * (x * y - w * z),       2.0 * (x * z + w * y),
				2.0 * (x * y + w * z),       1.0 - 2.0 * (x * x + z * z), 2.0 * (y * z - w * x),
				2.0 * (x * z - w * y),       2.0 * (y * z + w * x),       1.0 - 2.0 * (x * x + y * y)
		};
	}

	/**
	 * Rotate {@code (point - center)} into the 3DDATA stored frame
	 * {@code R^T · (point - center)}.
	 */
	private static double[] toStoredFrame(double px, double py, double pz,
			double cx, double cy, double cz,
			double[] R) {
		// Indices 0,3,6 / 1,4,7 / 2,5,8 read R's columns, which applies R transposed.
		double dx = px - cx, dy = py - cy, dz = pz - cz;
		return new double[] {
				R[0] * dx + R[3] * dy + R[6] * dz,
				R[1] * dx + R[4] * dy + R[7] * dz,
				R[2] * dx + R[5] * dy + R[8] * dz
		};
	}
}
