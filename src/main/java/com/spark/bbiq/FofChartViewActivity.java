/*
 * Draws a temperature reading once a second on two line charts, one in Celsius and one in
 * Fahrenheit, and shows whichever matches the unit of the last reading. The static receiver stores
 * each non-zero integer it gets in the shared static curTem. The background ChartTask reads that
 * value every second and decodes its range as a current or a target temperature. It then publishes
 * one point to the UI thread, which appends the point, moves the dashed target line and resizes
 * the axes.
 */
package com.spark.bbiq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.spark.ultranatura.bbiq.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class FofChartViewActivity extends Activity {
	
	/**
	 * Range-coded last reading: 0–350 is the current °C, 1000–1350 the target °C, 2032–2662 the
	 * current °F and 3032–3662 the target °F.
	 */
	static int curTem = 0;
	public static int isStop = 0;
	public static int isStart = 0;
	// Elapsed seconds, used as the X value of each point
	static int i = 0;
	/**
	 * These hold the latest target in each unit and give the Y position of the dashed target line.
	 */
	static int tarTem = 1, tarTemF = 1, cInt = 0;
	

	private XYMultipleSeriesDataset dataset,datasetF;
	private XYSeries visitsSeries,visitsSeriesF;
	private XYMultipleSeriesRenderer multiRenderer,multiRendererF;
	private XYSeriesRenderer visitsRenderer,visitsRendererF;
	
	private GraphicalView mChart,mChartF;
	private LinearLayout chartContainer,chartContainerF;

	/**
	 * This is the X axis maximum in seconds. At 3605 the first hour fits, with its 3600 label. It
	 * grows with the elapsed count once the chart runs past that.
	 */
	int xScroll = 3605;
	ChartTask chartask;
	
	// Chart Target Text
	private String target = "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - - - - - - - - - - - - - - - - - - - -";

	int xMinC = 0, xMinF = 0, xHourC = 1, xHourF = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chratview);

		setupChart();

		// The task starts before the views are looked up, but its progress updates reach the UI
		// thread only after onCreate returns, when mChart and both containers are set.
		chartask = new ChartTask();
		chartask.execute();

		chartContainer = (LinearLayout) findViewById(R.id.chart_container);
		chartContainerF = (LinearLayout) findViewById(R.id.chart_containerF);

		mChart = ChartFactory.getLineChartView(this, dataset, multiRenderer);
		mChartF = ChartFactory.getLineChartView(this, datasetF, multiRendererF);

		mChart.refreshDrawableState();
		mChart.repaint();
		chartContainer.addView(mChart);

		mChartF.refreshDrawableState();
		mChartF.repaint();
		chartContainerF.addView(mChartF);
	}

    
	/**
	 * Builds two parallel dataset and renderer pairs with the same style. Each dataset holds a
	 * single series, and each renderer gets its series renderer last, to match that series.
	 */
	private void setupChart(){
		// Prepare the data
		visitsSeries = new XYSeries("C");
		visitsSeriesF = new XYSeries("F");

		dataset = new XYMultipleSeriesDataset();
		datasetF = new XYMultipleSeriesDataset();

		// Adding data to visits Serie
		// The parent object for a series and its renderer is the dataset
		dataset.addSeries(visitsSeries);
		datasetF.addSeries(visitsSeriesF);

		// Create a visits series renderer to customize it
		visitsRenderer = new XYSeriesRenderer();
		visitsRendererF = new XYSeriesRenderer();

		visitsRenderer.setColor(Color.RED);
		visitsRenderer.setPointStyle(PointStyle.POINT);
		visitsRenderer.setFillPoints(true);
		visitsRenderer.setLineWidth(3);

		visitsRendererF.setColor(Color.RED);
		visitsRendererF.setPointStyle(PointStyle.POINT);
		visitsRendererF.setFillPoints(true);
		visitsRendererF.setLineWidth(3);

		// Create a multi renderer to customize the whole chart
		multiRenderer = new XYMultipleSeriesRenderer();
		multiRendererF = new XYMultipleSeriesRenderer();

		multiRenderer.setShowLegend(false);
		multiRenderer.setZoomEnabled(false, false);

		multiRendererF.setZoomEnabled(false, false);
		multiRendererF.setShowLegend(false);
		// Disable the X-Y axis titles
			multiRenderer.setXTitle("");
			multiRenderer.setYTitle("");
			multiRenderer.setAxisTitleTextSize(30);

			multiRendererF.setXTitle("");
			multiRendererF.setYTitle("");
			multiRendererF.setAxisTitleTextSize(30);
		
		// Remove the Margin, we set the parents
		multiRenderer.setMarginsColor(Color.argb(0, 255, 255, 255));
		multiRenderer.setXAxisMin(0);
		multiRenderer.setXAxisMax(xScroll);

		multiRendererF.setMarginsColor(Color.argb(0, 255, 255, 255));
		multiRendererF.setXAxisMin(0);
		multiRendererF.setXAxisMax(xScroll);
		
		// Create the X axis Text
		multiRenderer.setXLabels(0);

		// X values are seconds, and with automatic labels turned off only these marks show, as
		// minutes: 900 s reads "15".
		multiRenderer.addXTextLabel(900, "15");
		multiRenderer.addXTextLabel(1800, "30");
		multiRenderer.addXTextLabel(2700, "45");
		multiRenderer.addXTextLabel(3600, "60");
		multiRenderer.setLabelsTextSize(35);

		multiRendererF.setXLabels(0);

		multiRendererF.addXTextLabel(900, "15");
		multiRendererF.addXTextLabel(1800, "30");
		multiRendererF.addXTextLabel(2700, "45");
		multiRendererF.addXTextLabel(3600, "60");
		multiRendererF.setLabelsTextSize(35);
		
		// Create the Y axis Text
		multiRenderer.setYLabels(6);
		// The Y axis starts at 0–49. After each tick it is replaced by the rounded target plus 5.
		multiRenderer.setYAxisMin(0);
		multiRenderer.setYAxisMax(49);
		multiRenderer.setYLabelsPadding(10);
		multiRenderer.setPanEnabled(false);

		multiRendererF.setYLabels(6);
		multiRendererF.setYAxisMin(0);
		multiRendererF.setYAxisMax(49);
		multiRendererF.setYLabelsPadding(10);
		multiRendererF.setPanEnabled(false);

		// Add the serie rederer to the Multi rederer
		multiRenderer.addSeriesRenderer(visitsRenderer);
		multiRendererF.addSeriesRenderer(visitsRendererF);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
		Log.d("ChartViewActivity---------","is-----finish---------");
		chartask.cancel(true);
		// i is static and outlives the activity, so it is reset to make the next chart start at X
		// 0. curTem and the targets keep their last values.
		i = 0;
		Log.d("chartask---------","is-----cancel---------");	
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	/**
	 * visits and visitsF keep the last current temperatures between loops, so a tick that decodes
	 * a target repeats the previous current point. chartC picks the visible chart.
	 */
	private class ChartTask extends AsyncTask<Void, String, Void> {

		int chartC = 1;
		int visits,visitsF,yScrollC = 49,yScrollF = 49;		 

		@Override
		protected Void doInBackground(Void... params) {
			try{
				while (!isCancelled()) {
					// The four strings are the X seconds, the °C value, the °F value and the chart
					// flag.
					String[] values = new String[4];
					// Current temperature in Celsius
					if (curTem >= 0 && curTem <= 350)
					{
						visits = curTem;
						// With integer division, 100 becomes 212 and 37 becomes 333/5 + 32 = 98. A
						// value outside every range, such as 400, matches no branch and the old
						// values repeat.
						visitsF = (curTem * 9)/5 + 32;
						chartC = 1;
					}
					// Current temperature in Fahrenheit, offset by 2000
					if (curTem >= 2032&& curTem <= 2662) {
						// For example, 2212 gives 212 °F, then (180*5)/9 = 100 °C.
						visitsF = curTem-2000;
						visits = ((visitsF-32) * 5) / 9;
						chartC = 0;
					}
					// Target temperature in Celsius, offset by 1000
					if (curTem >= 1000 && curTem <= 1350) {
						tarTem = curTem-1000;
						// This rounds the target up to the next multiple of 50. A target of 180
						// gives 200 and a target of 200 gives 250, so the axis tops at 205 or 255.
						yScrollC = ((tarTem/50)+1)*50;
						chartC = 1;
					}
					// Target temperature in Fahrenheit, offset by 3000
					if (curTem >= 3032 && curTem <= 3662) {
						tarTemF = curTem-3000;
						yScrollF = ((tarTemF/50)+1)*50;
						chartC = 0;
					}					
					// Past the first hour the X maximum follows i, so the whole run stays on
					// screen.
					if( i > xScroll ) {
						xScroll = i;
					}
					values[0] = Integer.toString(i);
					values[1] = Integer.toString(visits);
					values[2] = Integer.toString(visitsF);		
					values[3] = Integer.toString(chartC);
					i++;
					publishProgress(values);				
					// cancel(true) interrupts this sleep. The resulting InterruptedException lands
					// in the empty catch, which ends the loop.
					Thread.sleep(1000);
				}
			}catch(Exception ex) {}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Updates published just before cancel can still arrive, so they are dropped here.
			if( ! isCancelled() ) {
				
				// Flag 0 hides the Celsius container and flag 1 hides the Fahrenheit one.
				if (Integer.parseInt(values[3]) == 0) {
					chartContainer.setVisibility(View.GONE);
					chartContainerF.setVisibility(1);
				} else if (Integer.parseInt(values[3]) == 1) {
					chartContainer.setVisibility(1);
					chartContainerF.setVisibility(View.GONE);
		    	}

				// Clearing first leaves a single dashed target line, placed at X 1450 with the
				// current target as its Y.
				visitsSeries.clearAnnotations();
				visitsSeriesF.clearAnnotations();
				visitsSeries.addAnnotation(target, 1450, (double)tarTem);
				visitsSeriesF.addAnnotation(target, 1450, (double)tarTemF);
				visitsSeries.add(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
				visitsSeriesF.add(Integer.parseInt(values[0]), Integer.parseInt(values[2]));
				multiRenderer.setYAxisMax(yScrollC+5);
				multiRendererF.setYAxisMax(yScrollF+5);
				multiRenderer.setXAxisMax(xScroll);
				multiRendererF.setXAxisMax(xScroll);
				mChart.repaint();
				mChartF.repaint();
			}
		}
	}
	
	/**
	 * The receiver is a static nested class, so it needs no activity instance and only writes the
	 * static curTem. A missing extra and a value of 0 both read as 0 and are ignored.
	 */
	public static class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA",0) != 0)
			{
				Log.d("<curTem>"," 原来的value:-------------------" + Integer.toString(curTem)
										+"   ---------------------现在value是:  " + intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA",0));
				curTem = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA",0);
			}
		}
		
	}

}
