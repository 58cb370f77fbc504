/*
 * Maps an integer Point through a Matrix via a two-float array.
 */
package co.renvotec.instalogo.util;

import android.graphics.Matrix;
import android.graphics.Point;

/**
 * Matrix helper methods.
 *
 */
public final class Matrices {
  ///////////////////////////////////////////// Construction ////////////////////////////////////////////

  private Matrices() {}

  ////////////////////////////////////////////// Operations /////////////////////////////////////////////

  public static Point getTransformedPoint(Point point, Matrix matrix) {
    float[] coords = { point.x, point.y };
    matrix.mapPoints(coords);
    // The int casts truncate toward zero, so a mapped 2.7 becomes 2 and -2.7 becomes -2.
    return new Point((int) coords[0], (int) coords[1]);
  }
}
