/*
 * Builds a three-series line chart from caller-supplied arrays, with the x axis labelled by hour,
 * day or month depending on DateState. CreateView pairs each series with a shared x array, a
 * colour and a point style by index, styles the renderer through the inherited buildRenderer and
 * setChartSettings, adds text labels for the chosen scale, and returns the view from
 * ChartFactory.getLineChartView. DateState 0 labels two-hour steps, 1 labels every second day and
 * 2 labels months; any other value adds no text labels, and since numeric x labels are turned off,
 * the x axis then shows none.
 */
package cn.zenlalio.yinhuatang.utils.zhexian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Month_zhexian extends AbstractDemoChart{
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
	public GraphicalView CreateView(Context context,double[] dwater,double[] doil, double[] dflex,int DateState) {
		String[] titles = new String[] {
				" "," ",""                               //设置图例的文字表示
		};
		List<double[]> x = new ArrayList<double[]>();           //x坐标
		for (int i = 0; i < titles.length; i++) {
			// All series share x values 2 to 16, fifteen points, whatever DateState is; only the
			// day view has labels that reach x = 16.
			x.add(new double[] {2,3,4,5,6,7,8,9,10,11,12,13,14,15,16});
		}
		List<double[]> values = new ArrayList<double[]>();         //y坐标
			// Series order is doil, dflex, dwater rather than the parameter order, so doil takes
			// the first colour #76bfdf, dflex the second and dwater the third.
			values.add(doil);

			values.add(dflex);
			
			values.add(dwater);
		int[] colors = new int[] { Color.parseColor("#76bfdf"),Color.parseColor("#bbec78"), Color.parseColor("#ff6666") ,};
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE  };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);

		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);  //点空实心
		}
		renderer.setBackgroundColor(Color.WHITE);         //设置背景色
		renderer.setApplyBackgroundColor(true);    //使背景色设置生效
		renderer.setFitLegend(true);                 //绘图区大小自适应
		renderer.setMarginsColor(Color.argb(0x0,243,243,243));    //设置四周边距颜色
		renderer.setChartTitleTextSize(30);
		renderer.setAxisTitleTextSize(10);
		renderer.setLegendTextSize(10);                  //设置图例文字大小
		renderer.setMargins(new int[] { 50, 50, 20, 30 });
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);

		
		// The day view passes 16 instead of 13 as the upper x value so its last label, 30号 at x =
		// 16, is covered; the y values stay fixed at 0 to 100 for every view.
		if(DateState == 1)
			setChartSettings(renderer, "", "", "", 1, 16, 0, 100, Color.BLACK, Color.BLACK);
		else
			setChartSettings(renderer, "", "", "", 1, 13, 0, 100, Color.BLACK, Color.BLACK);

		// With no numeric x labels, only the addXTextLabel entries below mark the x axis.
		renderer.setXLabels(0);
		renderer.setYLabels(12);
		if(DateState == 0){
		        // Hour h sits at x = h / 2 + 1, e.g. 02时 at 2 and 24时 at 13.
		        renderer.addXTextLabel(2, "02时");
				renderer.addXTextLabel(3, "04时");
				renderer.addXTextLabel(4, "06时");
				renderer.addXTextLabel(5, "08时");
				renderer.addXTextLabel(6, "10时");
				renderer.addXTextLabel(7, "12时");
				renderer.addXTextLabel(8, "14时");
				renderer.addXTextLabel(9, "16时");
				renderer.addXTextLabel(10, "18时");
				renderer.addXTextLabel(11, "20时");
				renderer.addXTextLabel(12, "22时");
				renderer.addXTextLabel(13, "24时");
			}
			if(DateState == 1){
				// Day d sits at x = d / 2 + 1, e.g. 2号 at 2 and 30号 at 16.
				renderer.addXTextLabel(2, "2号");
				renderer.addXTextLabel(3, "4号");
				renderer.addXTextLabel(4, "6号");
				renderer.addXTextLabel(5, "8号");
				renderer.addXTextLabel(6, "10号");
				renderer.addXTextLabel(7, "12号");
				renderer.addXTextLabel(8, "14号");
				renderer.addXTextLabel(9, "16号");
				renderer.addXTextLabel(10, "18号");
				renderer.addXTextLabel(11, "20号");
				renderer.addXTextLabel(12, "22号");
				renderer.addXTextLabel(13, "24号");
				renderer.addXTextLabel(14, "26号");
				renderer.addXTextLabel(15, "28号");
				renderer.addXTextLabel(16, "30号");
			}
			if(DateState == 2){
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
			}
		renderer.setShowGrid(true);                       //显示网格
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPanEnabled(false);                 //不可滚动
		renderer.setZoomEnabled(false, false);         //不可缩放
		renderer.setLegendHeight(100);                 //设置图例的高度
		renderer.setZoomButtonsVisible(false);          //放大缩小按钮设置为不可视

		return ChartFactory.getLineChartView(context,
				buildDataset(titles, x, values), renderer);
	}

	@Override
	public Intent execute(Context context) {
		return null;
	}
}
