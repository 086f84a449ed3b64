/*
 * A mutable x and y pair, ordered by x and then by y.
 */
package com.synetec.pix4dmapper.common.data;

public class Point2D implements Comparable<Point2D> {
	public double x;
	public double y;

	public Point2D() { }

	public Point2D(double originalX, double originalY) {
		x = originalX;
		y = originalY;
	}

	@Override
	public int compareTo(Point2D another) {
		double returnValue;

		// The difference is rounded away from zero to a whole number. Example: x equal, y 1.0
		// against 1.2 gives -0.2, then ceil of 0.2 is 1 with the sign restored, so the result is
		// -1; equal points give 0.
		if ( x == another.x) { // x values compare the same
			double signedDifference = y - another.y;
			returnValue = Math.copySign(Math.ceil(Math.abs(signedDifference)), signedDifference);
		} else {
			double signedDifference = x - another.x;
			returnValue = Math.copySign(Math.ceil(Math.abs(signedDifference)), signedDifference);
		}

		return (int) returnValue;
	}

	@Override
	public String toString() {
		return "(" + Double.toString(x) + "," + Double.toString(y) + ")";
	}
}
