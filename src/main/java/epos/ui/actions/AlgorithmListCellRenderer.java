/*
 * Renders each algorithm in a list as a two-row panel: the name in bold with a line under it, and
 * the description beneath, clipped to fit the label. One panel instance serves every cell, so each
 * call resets the background and both texts before returning it.
 */
package epos.ui.actions;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.algo.AlgorithmDescription;
import epos.ui.util.AbstractBorder;
import epos.ui.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class AlgorithmListCellRenderer extends JPanel implements ListCellRenderer  {
	
	protected JLabel name;
	protected JLabel description;
	
	public AlgorithmListCellRenderer(){
		super();
		
		name = new JLabel();
		name.setFont(Font.decode("Arial-11-BOLD"));
		description = new JLabel();
		description.setFont(Font.decode("Arial-10-Plain"));
		
		// This border paints only a one-pixel black line along the bottom edge of the name label.
		name.setBorder(new AbstractBorder() {
			public void paintBorder( Component c, Graphics g, int x, int y, int width, int height){
				g.setColor(Color.black);
				g.drawLine(x, y + height - 1, x + width, y + height - 1);
			}
		});
		
		this.setBorder(new EmptyBorder(2,2,2,2));
	
		// A single growing column sits between 2dlu margins; the name goes in row 2 and the
		// description in row 4, which takes any spare height.
		FormLayout layout = new FormLayout("2dlu,f:d:g,2dlu",
			  	                           "2dlu,f:d, 2dlu, f:d:g, 2dlu");
		this.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		this.add(name,cc.xyw(2,2,2));
		this.add(description,cc.xy(2,4));
	}


	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		// The value must be an AlgorithmDescription; any other type fails the cast.
		AlgorithmDescription desc = (AlgorithmDescription)value;

		if( isSelected ){
			if( list != null ){
				setBackground(list.getSelectionBackground());
			}
		}
		else{
			if( list != null ){
				setBackground(list.getBackground());
			}
		}
		
		name.setText(desc.getName());

		// A null description is shown as a fixed placeholder text.
		String shortDescription = desc.getDescription()!=null?desc.getDescription():"No description available";
		description.setText(shortDescription);
		// Clips only when the text is wider than the label's current width, and then to that width
		// less 5 pixels.
		if( SwingUtilities.computeStringWidth(
				description.getFontMetrics(description.getFont()), description.getText() ) > description.getWidth() ){
			description.setText(
					StringUtils.clipString(description, 
							description.getFontMetrics(description.getFont()), 
							description.getText(), 
							description.getWidth() - 5));
		}
		this.revalidate();
		
		return this;
	}

}
