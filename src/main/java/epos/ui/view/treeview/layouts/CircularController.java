/*
 * Builds a settings panel for a CircularLayout with two checkboxes and three sliders, and each
 * listener writes its value straight into the layout. The panel is created lazily on the first
 * getComponent call. Because init reads the layout's current values to set up the controls,
 * setLayout has to be called before that first call.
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

public class CircularController implements LayoutController{
    protected JPanel mainPanel;
    protected CircularLayout layout;

  public JComponent getComponent() {
    if(mainPanel == null) init();
    return mainPanel;
  }

  public TreeLayouter getLayout() {
    return layout;
  }

  public void setLayout(TreeLayouter _layout) {
    // The cast throws ClassCastException for any TreeLayouter that is not a CircularLayout.
    layout = (CircularLayout) _layout;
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
   
    // The box shows the inverse of useDistances: ticking it turns branch-length scaling off, and
    // the box starts ticked when distances are unused.
    final JCheckBox distance = (JCheckBox) Tools.createComponent(new JCheckBox("Ignore branch length"));
    distance.addActionListener(new ActionListener(){
    	public void actionPerformed(ActionEvent e) {
    	    layout.setUseDistances(!distance.isSelected());
        }
    });
    distance.setToolTipText("Draw every edge with the same length");
    distance.setSelected(!layout.isUseDistances());
       
    // The angle is stored in radians but edited in whole degrees from 0 to 360. For example, pi
    // shows as 180, and any fraction is dropped by the int cast.
    final JSlider angle = (JSlider) Tools.createComponent(new JSlider(0, 360, (int) Math.toDegrees(layout.getMaximalAngle())));
    angle.addChangeListener(new ChangeListener(){
    	public void stateChanged(ChangeEvent e) {
    	    layout.setMaximalAngle(Math.toRadians(angle.getValue()));
        }
    });
    
    final JSlider rotation = (JSlider) Tools.createComponent(new JSlider(0, 360, (int) Math.toDegrees(layout.getRotation())));
    rotation.addChangeListener(new ChangeListener(){
    	public void stateChanged(ChangeEvent e) {
    	    layout.setRotation(Math.toRadians(rotation.getValue()));
        }
    });
    
    // The inner radius is a fraction shown as a percentage: 0.25 becomes slider value 25, and 25
    // returns to 0.25. Dividing by 100.0 rather than 100 keeps the division from truncating to 0.
    final JSlider inner = (JSlider) Tools.createComponent(new JSlider(0, 100, (int) (layout.getInnerRadius() * 100)));
    inner.addChangeListener(new ChangeListener(){
    	public void stateChanged(ChangeEvent e) {
    	    layout.setInnerRadius(inner.getValue()/100.0);
        }
    });
    
    // There is one growing column, so each appended component takes its own row in the order
    // appended.
    DefaultFormBuilder builder = new DefaultFormBuilder( new FormLayout("p:g",""), mainPanel);
    builder.append(expand);
    builder.append(distance);
    builder.append(Tools.createComponent(new JLabel("Angle")));
    builder.append(angle);
    builder.append(Tools.createComponent(new JLabel("Rotation")));
    builder.append(rotation);
    builder.append(Tools.createComponent(new JLabel("Root Radius")));
    builder.append(inner);
  }

}
