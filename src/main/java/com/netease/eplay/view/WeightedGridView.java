/*
 * Places children in row order into a rows-by-columns grid, with grid lines taken from the end
 * positions scaled to the inner size. forEachCell walks the cells once for measuring and once for
 * layout with the same arithmetic, so each child is measured exactly to the cell it is then placed
 * in. Children past the last cell are neither measured nor placed.
 */
package com.netease.eplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in a grid, one child per cell in row order. Rows and columns take the
 * view's height and width in proportion to their end positions: ends {1, 3} give the first row a
 * third and the second two thirds. A cell can span more columns, up to the row's end.
 */
public class WeightedGridView extends ViewGroup {
	private int columns = 1;
	private int rows = 1;
	private int[] rowEnds = { 1 };
	private int[] columnEnds = { 1 };
	/**
	 * -1 means no cell spans.
	 */
	private int spanRow = -1;
	private int spanColumn = -1;
	private int span = 1;

	public WeightedGridView(Context context) {
		super(context);
	}

	public WeightedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGrid(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		requestLayout();
	}

	/**
	 * One end for each row and one for each column, in any unit, growing.
	 */
	public void setGridEndPositions(int[] rowEnds, int[] columnEnds) {
		// rowEnds needs at least as many entries as there are rows, and columnEnds at least as
		// many as there are columns, because the last line reads the entry at that count minus
		// one.
		this.rowEnds = rowEnds;
		this.columnEnds = columnEnds;
		requestLayout();
	}

	public void setSpecialGridColSpan(int row, int column, int span) {
		this.spanRow = row;
		this.spanColumn = column;
		this.span = span;
		requestLayout();
	}

	private static int position(int[] ends, int index, int size) {
		// Returns the start of line index: 0 for the first, otherwise size times the previous end
		// over the last end. Example: ends {1, 3} and size 300 give 100 for index 1 and 300 for
		// index 2. The long cast keeps the product from overflowing int.
		return index == 0 ? 0 : (int) ((long) size * ends[index - 1] / ends[ends.length - 1]);
	}

	/**
	 * Calls the callback with each child's cell, as {left, top, right, bottom} inside the padding.
	 */
	private void forEachCell(int width, int height, CellCallback callback) {
		int child = 0;
		for (int row = 0; row < rows; row++) {
			int column = 0;
			while (column < columns && child < getChildCount()) {
				int end = column + 1;
				if (row == spanRow && column == spanColumn) {
					// Capped at the column count so a span never runs past the row's end. Example:
					// span 3 at column 1 of 3 columns covers columns 1 and 2.
					end = Math.min(column + span, columns);
				}
				callback.onCell(getChildAt(child), position(columnEnds, column, width), position(rowEnds, row, height),
						position(columnEnds, end, width), position(rowEnds, row + 1, height));
				child++;
				// The next child starts after the span, so a row with a spanning cell holds fewer
				// children.
				column = end;
			}
		}
	}

	private interface CellCallback {
		void onCell(View child, int left, int top, int right, int bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the spec sizes whatever their mode, so the grid fills whatever it is offered.
		setMeasuredDimension(width, height);
		forEachCell(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom(),
				new CellCallback() {
					@Override
					public void onCell(View child, int left, int top, int right, int bottom) {
						// Exact specs force each child to its cell's size.
						child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
								MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
					}
				});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		forEachCell(r - l - getPaddingLeft() - getPaddingRight(), b - t - getPaddingTop() - getPaddingBottom(),
				new CellCallback() {
					@Override
					public void onCell(View child, int left, int top, int right, int bottom) {
						child.layout(getPaddingLeft() + left, getPaddingTop() + top, getPaddingLeft() + right,
								getPaddingTop() + bottom);
					}
				});
	}
}
