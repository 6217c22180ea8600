/*
 * Builds and runs a settings panel that reads a tree view's rendering options and writes them back
 * when the user changes them. The view is cached by update, and init reads it directly, so update
 * must run before getComponent is first called. getComponent builds the panel once, seeding each
 * control from the view's current state. Every checkbox and the scheme combo box share one
 * listener that pushes all settings back together. The font button has its own path through a font
 * dialog and setViewerFont.
 */
package epos.ui.view.treeview;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import epos.ui.util.FontDialog;
import epos.ui.util.PPAction;
import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.ppane.Tools;
import epos.ui.view.ppane.View;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumSet;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ConfigRC extends AbstractTool<TreePP> implements ActionListener{

	private static Logger log=Logger.getLogger(ConfigRC.class);

	/**
	 * Filled once at class load, one Font per family name the local graphics environment reports
	 * for the English locale.
	 */
	private static Font[] FONTS;
	static{
		String[] fs=GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.ENGLISH);
		FONTS=new Font[fs.length];
		for(int i=0;i<fs.length;i++){
			FONTS[i]=Font.decode(fs[i]);
		}
	}

	protected JPanel configPanel;

	/**
	 * Stays null until the first update, and only that first call sets it.
	 */
	private TreeView view;

	private JCheckBox antialiasing;
	private JCheckBox textAntialiasing;
	private JCheckBox labelWidth;
	private JCheckBox fontResizing;
	private JComboBox colorSelect;
	private JButton fontSelect;
	private JLabel fontLabel;

	@Override
	public void update(TreePP m){
		if(view==null){
			view=getParentPP().getView();
		}
	}

	/**
	 * The panel is built lazily on the first call; later calls return the same instance.
	 */
	public JComponent getComponent(){
		if(configPanel==null)
			init();
		return configPanel;
	}

	protected void init(){
		configPanel=new JPanel();

		antialiasing=(JCheckBox)Tools.createComponent(new JCheckBox("Antialiasing"));
		antialiasing.setSelected(view.getAntialiasing().contains(View.Antialiasing.AA_ON));
		antialiasing.addActionListener(this);

		textAntialiasing=(JCheckBox)Tools.createComponent(new JCheckBox("Text Antialiasing"));
		textAntialiasing.setSelected(view.getAntialiasing().contains(View.Antialiasing.AA_TEXT_ON));
		textAntialiasing.addActionListener(this);

		labelWidth=(JCheckBox)Tools.createComponent(new JCheckBox("Clip Labels"));
		labelWidth.setSelected(view.getComponentManager().isClipNodeLabels());
		labelWidth.addActionListener(this);

		fontResizing=(JCheckBox)Tools.createComponent(new JCheckBox("Resize Fonts"));
		fontResizing.setToolTipText("Dynamically manipulate font sizes");
		fontResizing.setSelected(view.getComponentManager().isDynamicFontResizing());
		fontResizing.addActionListener(this);

		JLabel colorSelectLabel=(JLabel)Tools.createComponent(new JLabel("Scheme"));
		// The model registers itself with the parent view's color manager, so the list refreshes
		// when that manager fires a property change.
		colorSelect=(JComboBox)Tools.createComponent(new JComboBox(new ColorStyleComboboxModel(parent.getView().getColorManager())),false);
		colorSelect.addActionListener(this);

		fontLabel=(JLabel)Tools.createComponent(new JLabel(view.getComponentManager().getLabelFont().getName()));
		fontSelect=(JButton)Tools.createComponent(new JButton("Change Font"),false);
		fontSelect.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
				FontDialog fd=new FontDialog(view.getComponentManager().getLabelFont());
				fd.showDialog(getComponent());
				// The font is applied only if the dialog returned a non-null value other than
				// CANCEL_OPTION.
				if(fd.getValue()!=null&&!fd.getValue().equals(JOptionPane.CANCEL_OPTION)){
					log.debug("Switching font");
					setViewerFont(fd.getFont());
				}
			}
		});

		AbstractButton b=PPAction.createButton(parent.getToolbarConfigureAction());

		// creating layout
		DefaultFormBuilder l=new DefaultFormBuilder(new FormLayout("l:p, 4dlu, l:30dlu",""),configPanel);
		l.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		l.setLineGapSize(Sizes.DLUY1);
		l.append(antialiasing,3);
		l.nextLine();
		l.append(textAntialiasing,3);
		l.nextLine();
		l.append(labelWidth,3);		
		l.nextLine();
		l.append(colorSelect,colorSelectLabel);
		l.nextLine();
		l.append(fontSelect,fontLabel);
		l.nextLine();
		l.append(fontResizing,3);
		l.nextLine();
		l.append(b);
	}

	/**
	 * Rebuilds the whole state from every control, whichever one fired; for example, antialiasing
	 * on and text off gives the set {AA_ON, AA_TEXT_OFF}.
	 */
	public void actionPerformed(ActionEvent e){
		EnumSet<View.Antialiasing> aa=EnumSet.of((antialiasing.isSelected())?View.Antialiasing.AA_ON:View.Antialiasing.AA_OFF,
				(textAntialiasing.isSelected())?View.Antialiasing.AA_TEXT_ON:View.Antialiasing.AA_TEXT_OFF);
		view.setAntialiasing(aa);

		// The combo model already sets this style when an item is chosen; this call sets the same
		// style again.
		ColorStyle cs=(ColorStyle)colorSelect.getSelectedItem();
		view.getColorManager().setColorStyle(cs);

		view.getComponentManager().setDynamicFontResizing(fontResizing.isSelected());
		view.getComponentManager().setClipLabels(labelWidth.isSelected());

		// Forces the view to refresh its buffer so the repaint shows the new settings.
		view.setForceBufferRefresh(true);
		view.repaint();
	}

	public void setViewerFont(Font font){
		fontLabel.setText(font.getName());
		fontLabel.repaint();
		view.getComponentManager().setLabelFont(font);
		// The chosen font's size becomes the maximum, so a 12-point choice caps labels at 12.
		view.getComponentManager().setMaximumFontSize(font.getSize());
		view.revalidate();
		view.repaint();
	}

	/**
	 * Stand-alone entry point that shows a font dialog and exits once it closes.
	 */
	public static void main(String[] args){
		FontDialog fd=new FontDialog();
		JDialog jd=fd.getDialog(null);
		jd.setVisible(true);
		System.out.println("Done...");
		System.exit(0);
	}

	/**
	 * Holds no items of its own: the size, the elements and the selection all come from the view's
	 * color manager.
	 */
	class ColorStyleComboboxModel extends AbstractListModel implements ComboBoxModel, PropertyChangeListener{

		public ColorStyleComboboxModel(ColorManager cm){
			cm.addPropertyChangeListener(this);
		}

		public int getSize(){
			return view.getColorManager().size();
		}

		public Object getElementAt(int i){
			return view.getColorManager().getColorStyle(i);
		}

		public void setSelectedItem(Object c){
			view.getColorManager().setColorStyle((ColorStyle)c);
		}

		public Object getSelectedItem(){
			return view.getColorManager().getColorStyle();
		}

		public void propertyChange(PropertyChangeEvent evt){
			// Reports the whole range from 0 to getSize() as changed, so the combo box reloads
			// both its list and its selection.
			fireContentsChanged(this,0,getSize());
		}
	}
}
