package org.achartengine.chart;

/** Stand-in for AChartEngine's PointStyle: how a series marks its points. */
public enum PointStyle {
	/**
	 * Only CIRCLE here; AChartEngine's enum also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
