package epos.ui.view.matrixview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the matrix cells: names (column 0) bold, numbers right aligned, optionally coloured by
 * their place between min and max (blue = min, red = max), with the selected row and column
 * highlighted.
 */
public class MatrixTableCellRenderer extends DefaultTableCellRenderer {

	private static final Color HIGHLIGHT = new Color(220, 230, 250);
	private DecimalFormat format = new DecimalFormat("0.####");
	private boolean colorize;
	private int selCol;
	private int selRow;
	private double min;
	private double max;

	public MatrixTableCellRenderer(int col, int row) {
		setSelection(col, row);
	}

	public void setColorize(boolean colorize) {
		this.colorize = colorize;
	}

	public void setSelection(int col, int row) {
		selCol = col;
		selRow = row;
	}

	/**
	 * Both bounds default to 0, and then every coloured cell is white.
	 */
	public void setMinMax(Number min, Number max) {
		this.min = min.doubleValue();
		this.max = max.doubleValue();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		boolean number = value instanceof Number;
		// Numbers are shown with at most four decimals, for example 0.123456 as "0.1235" and 2.0
		// as "2".
		super.getTableCellRendererComponent(table, number ? format.format(value) : value, isSelected,
				hasFocus, row, column);
		setHorizontalAlignment(number ? SwingConstants.RIGHT : SwingConstants.LEFT);
		setFont(table.getFont().deriveFont(number ? Font.PLAIN : Font.BOLD));
		// Selected cells keep the selection colours the superclass set.
		if (!isSelected) {
			Color bg = table.getBackground();
			// For numbers, colouring wins over the row and column highlight.
			if (number && colorize)
				bg = getColor(((Number) value).doubleValue());
			else if (row == selRow || column == selCol)
				bg = HIGHLIGHT;
			setBackground(bg);
			setForeground(table.getForeground());
		}
		return this;
	}

	/**
	 * @return a colour from blue (min) over white to red (max)
	 */
	protected Color getColor(double v) {
		// Maps v to t in 0..1; when max is not above min, every value sits in the middle, which is
		// white.
		double t = max > min ? (v - min) / (max - min) : 0.5;
		t = Math.max(0, Math.min(1, t));
		// c is 255 at t = 0.5 and 115 at either end, for example t = 0.25 gives 140 * 0.5 + 115 =
		// 185, a pale blue.
		int c = (int) (140 * (1 - Math.abs(2 * t - 1)) + 115);
		return t < 0.5 ? new Color(c, c, 255) : new Color(255, c, c);
	}
}
