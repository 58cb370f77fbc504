/*
 * Converts linearly between a float range and the fixed 0..100 seek bar progress scale.
 */
package co.renvotec.instalogo.util;

/**
 * Seek bar helper methods.
 *
 */
public final class SeekBars {
  /** SeekBar progress min value. */
  public static final int PROGRESS_MIN = 0;

  /** SeekBar progress max value. */
  public static final int PROGRESS_MAX = 100;

  ///////////////////////////////////////////// Construction ////////////////////////////////////////////

  private SeekBars() {}

  ////////////////////////////////////////////// Operations /////////////////////////////////////////////

  public static int valueToProgress(float value, float valueMin, float valueMax) {
    float vr = valueMax - valueMin;
    float sbr = PROGRESS_MAX - PROGRESS_MIN;
    // Example: value 0.5 in 0..2 gives 0.5 / 2 * 100 = 25; the cast truncates, so 0.519 also gives
    // 25.
    return (int) ((value - valueMin) / vr * sbr) + PROGRESS_MIN;
  }

  public static float progressToValue(int progress, float valueMin, float valueMax) {
    float vr = valueMax - valueMin;
    float sbr = PROGRESS_MAX - PROGRESS_MIN;
    // Inverse of valueToProgress: progress 25 in 0..2 gives 25 / 100 * 2 + 0 = 0.5.
    return (progress + PROGRESS_MIN) / sbr * vr + valueMin;
  }
}
