/*
 * Holds one integer resource identifier constant for the image layout.
 */
package app.res;

public final class ResourceIds {
	public static final int imageLayout = 0x7f0200d0;
}
