/*
 * Builds a settings panel for a DendogramLayout with two checkboxes and one slider, and each
 * listener pushes its value straight into the layout. The panel is built lazily on the first
 * getComponent call, and init reads the layout's current values, so setLayout must come first.
 */
package epos.ui.view.treeview.layouts;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import epos.ui.view.ppane.Tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DendogramController implements LayoutController{
    protected JPanel mainPanel;
    protected DendogramLayout layout;

  public JComponent getComponent() {
    if(mainPanel == null) init();
    return mainPanel;
  }

  public TreeLayouter getLayout() {
    return layout;
  }

  public void setLayout(TreeLayouter _layout) {
    // The cast throws ClassCastException for any TreeLayouter that is not a DendogramLayout.
    layout = (DendogramLayout) _layout;
  }

  protected void init() {
    mainPanel = new JPanel();
    mainPanel.setOpaque(false);
   
    final JCheckBox expand = (JCheckBox) Tools.createComponent(new JCheckBox("Expand Leaves"));
    expand.addActionListener(new ActionListener(){
    	public void actionPerformed(ActionEvent e) {
    	    layout.setExpandLeaves(expand.isSelected());
        }
    });
    expand.setToolTipText("Align leaves to the right");
    expand.setSelected(layout.isExpandLeaves());
   
    // Ticking this box sets useDistances to false, so the box always shows the inverse of the
    // layout flag.
    final JCheckBox distance = (JCheckBox) Tools.createComponent(new JCheckBox("Ignore branch lengths"));
    distance.addActionListener(new ActionListener(){
    	public void actionPerformed(ActionEvent e) {
    	    layout.setUseDistances(!distance.isSelected());
        }
    });
    distance.setToolTipText("Draw every edge with the same length");
    distance.setSelected(!layout.isUseDistances());
       
    
    // The root distance is a fraction edited as a percentage: 0.4 shows as 40, and moving the
    // slider to 40 stores 40/100.0 = 0.4.
    final JSlider inner = (JSlider) Tools.createComponent(new JSlider(0, 100, (int) (layout.getInnerRadius() * 100)));
    inner.addChangeListener(new ChangeListener(){
    	public void stateChanged(ChangeEvent e) {
    	    layout.setInnerRadius(inner.getValue()/100.0);
        }
    });
    
    // A single growing column places each appended component on its own row, in the order
    // appended.
    DefaultFormBuilder builder = new DefaultFormBuilder( new FormLayout("p:g",""), mainPanel);
    builder.append(expand);
    builder.append(distance);
    builder.append(Tools.createComponent(new JLabel("Root Distance")));
    builder.append(inner);
  }

}
