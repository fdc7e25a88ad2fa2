/*
 * Builds the pieces of an AChartEngine line chart: buildDataset makes the points, buildRenderer
 * one style per line, and setChartSettings the titles, axis ranges and colors. The parts are
 * matched by index, so the i-th title, value arrays, color and point style all describe the same
 * line.
 */
package cn.zenlalio.yinhuatang.utils.zhexian;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** 折线图的公共构建方法 */
public abstract class AbstractDemoChart implements IDemoChart {

	/** 每个标题一条曲线，点为 xValues 与 yValues 的对应项 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
			List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			// xValues and yValues each need at least titles.length arrays, and each y array needs
			// at least as many entries as its x array, or get or indexing throws.
			double[] x = xValues.get(i), y = yValues.get(i);
			for (int k = 0; k < x.length; k++) {
				series.add(x[k], y[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/** 每种颜色与点样式一条曲线的渲染器 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setLabelsTextSize(15);
		renderer.setPointSize(5f);
		// colors sets the count, so styles must be at least as long.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
