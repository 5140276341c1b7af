package com.torvivex.client.imagebrowse;

/**
 * Ways to scale a decoded image against its target size.
 */
public enum ImageScaleType {
	
	  /** <br /><br /> Don't apply any scaling. */
    NONE,
    /**
     * <br /><br /> Scale the image down (lest the original dimensions to the target dimensions) the smallest power of
     * 2 that equal to or will leave the dimensions of the image at or above the requested dimensions. <br /> Resize
     * the bitmap using {@link android.graphics.Bitmap#createScaledBitmap(android.graphics.Bitmap, int, int, boolean)}
     * to the target dimensions. <b>This option uses less memory.</b>
     */
    IN_SAMPLE_POWER_OF_2,
    /**
     * <br /><br /> Scale the image down (lest the original dimensions to the target dimensions) evenly by an int (for
     * example, 4). <br /> Resize the bitmap using
     * {@link android.graphics.Bitmap#createScaledBitmap(android.graphics.Bitmap, int, int, boolean)} to the target
     * dimensions. <b>This option uses less memory.</b>
     */
    IN_SAMPLE_INT,
    /**
     * <br /><br /> Scale the image to the exact dimensions of the target (lest the original dimensions to the target
     * dimensions). The image is then resized using {@link android.graphics.Bitmap#createScaledBitmap(Bitmap, int, int,
     * boolean)}.
     */
    EXACTLY,
    /**
     * <br /><br /> Stretch the image to fit exactly the dimensions of the target. Image will not be lesser or greater
     * than the provided target/view. <b>The image may be stretched.</b>
     */
    EXACTLY_STRETCHED;

}
