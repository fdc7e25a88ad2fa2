package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer: the settings of one chart and its series renderers, kept as
 * given. An axis bound left unset (NaN) comes from the data. GraphicalView draws one y scale and no legend, and
 * neither pans nor zooms.
 */
public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	private String chartTitle = "", xTitle = "", yTitle = "";
	private float chartTitleTextSize = 15, axisTitleTextSize = 12, labelsTextSize = 10, legendTextSize = 12, pointSize = 3;
	private int backgroundColor = Color.BLACK, marginsColor, axesColor = Color.LTGRAY, labelsColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY, xLabels = 5, yLabels = 5, legendHeight;
	private int[] margins = { 20, 30, 10, 20 };
	/**
	 * An unset bound reads as NaN here; AChartEngine starts each bound at MathHelper.NULL_VALUE
	 * (Double.MAX_VALUE) and keeps one per y scale.
	 */
	private double xAxisMin = Double.NaN, xAxisMax = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
	private boolean applyBackgroundColor, fitLegend, showGrid, panEnabled = true, zoomXEnabled = true, zoomYEnabled = true;
	private boolean zoomButtonsVisible;
	private Align xLabelsAlign = Align.CENTER, yLabelsAlign = Align.CENTER;

	public void addSeriesRenderer(XYSeriesRenderer r) { renderers.add(r); }
	public int getSeriesRendererCount() { return renderers.size(); }
	public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public TreeMap<Double, String> getXTextLabels() { return xTextLabels; }

	public void setChartTitle(String t) { chartTitle = t; }
	public String getChartTitle() { return chartTitle; }
	public void setXTitle(String t) { xTitle = t; }
	public String getXTitle() { return xTitle; }
	public void setYTitle(String t) { yTitle = t; }
	public String getYTitle() { return yTitle; }
	public void setChartTitleTextSize(float s) { chartTitleTextSize = s; }
	public float getChartTitleTextSize() { return chartTitleTextSize; }
	public void setAxisTitleTextSize(float s) { axisTitleTextSize = s; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
	public void setLabelsTextSize(float s) { labelsTextSize = s; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setLegendTextSize(float s) { legendTextSize = s; }
	public float getLegendTextSize() { return legendTextSize; }
	public void setPointSize(float s) { pointSize = s; }
	public float getPointSize() { return pointSize; }
	public void setBackgroundColor(int c) { backgroundColor = c; }
	public int getBackgroundColor() { return backgroundColor; }
	public void setApplyBackgroundColor(boolean b) { applyBackgroundColor = b; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	public void setMarginsColor(int c) { marginsColor = c; }
	public int getMarginsColor() { return marginsColor; }
	public void setAxesColor(int c) { axesColor = c; }
	public int getAxesColor() { return axesColor; }
	public void setLabelsColor(int c) { labelsColor = c; }
	public int getLabelsColor() { return labelsColor; }
	public void setXLabelsColor(int c) { xLabelsColor = c; }
	public int getXLabelsColor() { return xLabelsColor; }
	/**
	 * The scale is ignored: one colour serves every y scale, where AChartEngine keeps one per
	 * scale, so setting scale 1 also changes what getYLabelsColor(0) returns.
	 */
	public void setYLabelsColor(int scale, int c) { yLabelsColor = c; }
	public int getYLabelsColor(int scale) { return yLabelsColor; }
	public void setXLabels(int n) { xLabels = n; }
	public int getXLabels() { return xLabels; }
	public void setYLabels(int n) { yLabels = n; }
	public int getYLabels() { return yLabels; }
	public void setXLabelsAlign(Align a) { xLabelsAlign = a; }
	public Align getXLabelsAlign() { return xLabelsAlign; }
	public void setYLabelsAlign(Align a) { yLabelsAlign = a; }
	public Align getYLabelsAlign() { return yLabelsAlign; }
	public void setMargins(int[] m) { margins = m; }
	public int[] getMargins() { return margins; }
	public void setLegendHeight(int h) { legendHeight = h; }
	public int getLegendHeight() { return legendHeight; }
	public void setFitLegend(boolean b) { fitLegend = b; }
	public boolean isFitLegend() { return fitLegend; }
	public void setShowGrid(boolean b) { showGrid = b; }
	public boolean isShowGrid() { return showGrid; }
	public void setPanEnabled(boolean b) { panEnabled = b; }
	public boolean isPanEnabled() { return panEnabled; }
	public void setZoomEnabled(boolean x, boolean y) { zoomXEnabled = x; zoomYEnabled = y; }
	public boolean isZoomXEnabled() { return zoomXEnabled; }
	public boolean isZoomYEnabled() { return zoomYEnabled; }
	public void setZoomButtonsVisible(boolean b) { zoomButtonsVisible = b; }
	public boolean isZoomButtonsVisible() { return zoomButtonsVisible; }
	public void setXAxisMin(double v) { xAxisMin = v; }
	public double getXAxisMin() { return xAxisMin; }
	public void setXAxisMax(double v) { xAxisMax = v; }
	public double getXAxisMax() { return xAxisMax; }
	public void setYAxisMin(double v) { yAxisMin = v; }
	public double getYAxisMin() { return yAxisMin; }
	public void setYAxisMax(double v) { yAxisMax = v; }
	public double getYAxisMax() { return yAxisMax; }
}
