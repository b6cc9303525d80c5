/*
 * Stand-in for the AChartEngine chart library (org.achartengine), which no package registry
 * serves: a small working replacement with only the members that bbiq calls.
 */
package org.achartengine.chart;

/**
 * How the points of a series are marked: POINT is a dot of the line's width at each value.
 */
public enum PointStyle {
	POINT
}
