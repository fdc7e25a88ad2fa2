package cn.zenlalio.yinhuatang.utils.zhexian;

import android.content.Context;
import android.content.Intent;

/**
 * Contract for charts that report a name and a description. NAME and DESC are the key strings for
 * those two values.
 */
public interface IDemoChart {
  /**
   * The name of the chart.
   *
   * @return The chart name.
   */
  String getName();

  /**
   * A short description of the chart.
   *
   * @return A quick chart description.
   */
  String getDesc();

  /**
   * Executes the chart demo.
   *
   * @param context The context to execute the demo.
   * @return The Intent to get the chart view.
   */
  Intent execute(Context context);

  /** The chart name key. */
  String NAME = "name";
  /** The chart description key. */
  String DESC = "desc";
}
