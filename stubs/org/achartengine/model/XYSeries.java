/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which no package registry
 * serves: a small working replacement with only the members that bbiq calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The (x, y) values of one line, in the order added, and the texts written at given points.
 */
public class XYSeries {

	private final String title;
	private final List<double[]> values = new ArrayList<double[]>();
	private final List<String> annotations = new ArrayList<String>();
	private final List<double[]> annotationPoints = new ArrayList<double[]>();

	public XYSeries(String title) {
		this.title = title;
	}

	public synchronized void add(double x, double y) {
		values.add(new double[] { x, y });
	}

	public synchronized void addAnnotation(String text, double x, double y) {
		annotations.add(text);
		annotationPoints.add(new double[] { x, y });
	}

	public synchronized void clearAnnotations() {
		annotations.clear();
		annotationPoints.clear();
	}

	public synchronized int getItemCount() {
		return values.size();
	}

	public synchronized double getX(int index) {
		return values.get(index)[0];
	}

	public synchronized double getY(int index) {
		return values.get(index)[1];
	}

	public synchronized int getAnnotationCount() {
		return annotations.size();
	}

	public synchronized String getAnnotationAt(int index) {
		return annotations.get(index);
	}

	public synchronized double getAnnotationX(int index) {
		return annotationPoints.get(index)[0];
	}

	public synchronized double getAnnotationY(int index) {
		return annotationPoints.get(index)[1];
	}
}
