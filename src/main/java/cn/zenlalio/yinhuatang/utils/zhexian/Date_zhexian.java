/*
 * Builds a fixed line chart of three hard-coded series over twelve points, with the x axis
 * labelled 1月 to 12月. CreateView fills parallel lists of x arrays and y arrays plus colours and
 * point styles, hands colours and styles to the inherited buildRenderer, styles the renderer, then
 * passes titles, x and values to buildDataset and ChartFactory.getLineChartView. Series are paired
 * by index across titles, values, colors and styles, so all four must stay in the same order and
 * length.
 */
package cn.zenlalio.yinhuatang.utils.zhexian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Date_zhexian extends AbstractDemoChart{
	@Override
	public String getName() {
		return "TestAChart";
	}

	@Override
	public String getDesc() {
		return "Test";
	}

	/**
	 * @param context
	 *            指定的上下文
	 * @return 返回一个View
	 */
	public GraphicalView CreateView(Context context) {
		String[] titles = new String[] {
				" "," ",""
		};
		// Every series gets the same x values 2 to 13, twelve points, to line up with the twelve
		// month labels added below.
		List<double[]> x = new ArrayList<double[]>();
		for (int i = 0; i < titles.length; i++) {
			x.add(new double[] {2,3,4,5,6,7,8,9,10,11,12,13});
		}
		List<double[]> values = new ArrayList<double[]>();
		
			// Each values array has twelve entries, one per x value; the largest, 87, stays below
			// the upper value 90 passed to setChartSettings.
			values.add(new double[] {10.3,12.5,13.8,24.5,30.4,40.4, 50.4,55.5,60.6,23,87,54});
			

			values.add(new double[] {10.0,15.6,20.5,18.6,25.7,30.6, 44.5, 55.5,64.8,60,77,40});

			values.add(new double[] {10.5,15.9,22,30,25.7,18, 44.5, 55.5,64.8,55,27,34});
		 
		

		int[] colors = new int[] { Color.parseColor("#76bfdf"),Color.parseColor("#bbec78"), Color.parseColor("#ff6666") ,};
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE  };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);

		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setApplyBackgroundColor(true);
		renderer.setFitLegend(true);                 //绘图区大小自适应
		// Alpha 0 makes the margin colour fully transparent, so its RGB part has no visible
		// effect.
		renderer.setMarginsColor(Color.argb(0x0,243,243,243));

		renderer.setChartTitleTextSize(30);
		renderer.setAxisTitleTextSize(10);
		renderer.setLegendTextSize(10);                  //设置图例文字大小
		renderer.setMargins(new int[] { 50, 50, 20, 30 });
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
				
		setChartSettings(renderer, "", "", "", 1, 13, 0, 90, Color.BLACK,
				Color.BLACK);

		// Zero numeric x labels leaves only the text labels added with addXTextLabel.
		renderer.setXLabels(0);
		renderer.setYLabels(12);
		
		Calendar cl =Calendar.getInstance();
		cl.set(Calendar.YEAR, 2016);
		cl.set(Calendar.MONTH, 6);
		
		cl.getActualMaximum(Calendar.DATE);
		
		// Month n sits at x = n + 1, e.g. 1月 at 2 and 12月 at 13.
		renderer.addXTextLabel(2, "1月");
		renderer.addXTextLabel(3, "2月");
		renderer.addXTextLabel(4, "3月");
		renderer.addXTextLabel(5, "4月");
		renderer.addXTextLabel(6, "5月");
		renderer.addXTextLabel(7, "6月");
		renderer.addXTextLabel(8, "7月");
		renderer.addXTextLabel(9, "8月");
		renderer.addXTextLabel(10, "9月");
		renderer.addXTextLabel(11, "10月");
		renderer.addXTextLabel(12, "11月");
		renderer.addXTextLabel(13, "12月");
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// Panning, zooming and the zoom buttons are all turned off, so the user cannot move away
		// from the range set above.
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false, false);
		renderer.setLegendHeight(100);
		renderer.setZoomButtonsVisible(false);
		
		return ChartFactory.getLineChartView(context,
				buildDataset(titles, x, values), renderer);

	}

	
	@Override
	public Intent execute(Context context) {
		return null;
	}
}
