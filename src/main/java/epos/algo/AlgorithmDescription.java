/*
 * Holds the metadata of one algorithm as declared by a plugin registry extension: its name,
 * implementing class, descriptions, input and output types, data selection, config panel class and
 * extension id. initFromExtension copies the parameters into the fields, and the getters expose
 * them to the rest of the program. showDetailsDialog loads the extended description from a
 * class-path resource and shows it in a dialog. getConfigPanel creates the configured panel class
 * by reflection.
 */
package epos.algo;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.java.plugin.registry.Extension;

/**
 * An instance of this class will be created from the plugin.xml Algorithm
 * entries
 * 
 */
public class AlgorithmDescription
	{

	/**
	 * Stays null unless set by initFromExtension or setName; toString falls back to the default
	 * object text in that case.
	 */
	protected String name;
	/**
	 * Fully qualified class name, later loaded by reflection to create the Algorithm.
	 */
	protected String algorithmClass;
	protected String description;
	/**
	 * Class-path resource path read by showDetailsDialog, not inline text.
	 */
	protected String descriptionRef;
	protected String outputType;
	protected String dataSelection;
	/**
	 * Stays null when the extension declares no inputType parameters.
	 */
	protected List<String> inputTypes;
	/**
	 * Registry unique id of the extension; AlgorithmManager uses it to find the extension again,
	 * and RunQNode stores it as its algoID.
	 */
	protected String extensionID;
	/**
	 * Fully qualified name of a JComponent class with a public no-argument constructor.
	 */
	protected String configPanelClass;
	
	public AlgorithmDescription(Extension extension)
		{
		super();
		initFromExtension(extension);
		}

	public void initFromExtension(Extension extension)
		{
		// A null extension leaves every field null, so the constructor then yields an empty
		// description.
		if (extension == null)
			return;
		// name and class are treated as required: unlike the parameters below, they are read
		// without a null check.
		setName(extension.getParameter("name").valueAsString());
		setAlgorithmClass(extension.getParameter("class").valueAsString());
		if (extension.getParameter("description") != null)
			{
			setDescription(extension.getParameter("description")
					.valueAsString());
			}
		if (extension.getParameter("descriptionRef") != null)
			{
			setDescriptionRef(extension.getParameter("descriptionRef")
					.valueAsString());
			}
		if (extension.getParameter("outputType") != null)
			{
			setOutputType(extension.getParameter("outputType").valueAsString());
			}
		// The list is only created when inputType parameters exist. Calling this again replaces
		// the previous list rather than adding to it.
		if (extension.getParameters("inputType") != null)
			{
			Collection inputParams = extension.getParameters("inputType");
			inputTypes = new ArrayList<String>();
			for (Object eachInputParam : inputParams)
				{
				// The raw Collection holds Extension.Parameter objects, so each element is cast
				// before its value is read.
				inputTypes.add(((Extension.Parameter) eachInputParam).valueAsString());
				}
			}
		if (extension.getParameter("dataSelection") != null)
			{
			setDataSelection(extension.getParameter("dataSelection")
					.valueAsString());
			}
		if (extension.getParameter("configPanelClass") != null)
			{
			setConfigPanelClass(extension.getParameter("configPanelClass")
					.valueAsString());
			}
		setExtensionID(extension.getUniqueId());
		}

	public String getAlgorithmClass()
		{
		return algorithmClass;
		}

	public void setAlgorithmClass(String algorithmClass)
		{
		this.algorithmClass = algorithmClass;
		}

	public String getDescription()
		{
		return description;
		}

	public void setDescription(String description)
		{
		this.description = description;
		}

	public String getDescriptionRef()
		{
		return descriptionRef;
		}

	public void setDescriptionRef(String descriptionRef)
		{
		this.descriptionRef = descriptionRef;
		}

	public List<String> getInputTypes()
		{
		return inputTypes;
		}

	public void setInputTypes(List<String> inputTypes)
		{
		this.inputTypes = inputTypes;
		}

	public String getName()
		{
		return name;
		}

	public void setName(String name)
		{
		this.name = name;
		}

	public String getOutputType()
		{
		return outputType;
		}

	public void setOutputType(String outputType)
		{
		this.outputType = outputType;
		}

	public String toString()
		{
		return name != null ? name : super.toString();
		}

	public String getDataSelection()
		{
		return dataSelection;
		}

	public void setDataSelection(String dataSelection)
		{
		this.dataSelection = dataSelection;
		}

	public String getExtensionID()
		{
		return extensionID;
		}

	public void setExtensionID(String extensionID)
		{
		this.extensionID = extensionID;
		}
	
	public static void showDetailsDialog(final AlgorithmDescription ad, Component parent)
		{

		// With no descriptionRef the URL stays null.
		String descriptionRef = ad.getDescriptionRef();
		URL descriptionURL = null;
		if (descriptionRef != null)
			{
			// The resource is resolved through the runtime class of the AlgorithmManager instance,
			// so a relative path is taken from that class's package.
			descriptionURL = AlgorithmManager.getInstance(AlgorithmManager.class).getClass().	getResource(descriptionRef);
			}
		JEditorPane doc = null;
		try
			{
			// If loading throws IOException, doc stays null and the document area is left out
			// below.
			doc = new JEditorPane(descriptionURL);
			} 
		catch (IOException e)
			{
			}
		JPanel content = new JPanel();
		// One growing column between 2dlu margins. Rows: the label at 2, the document filling the
		// growing row 4, and the button bar at 6.
		content.setLayout(new FormLayout("2dlu,f:d:g,2dlu",
				"2dlu,p,4dlu,f:d:g,4dlu,p,2dlu"));
		CellConstraints cc = new CellConstraints();
		content.add(new JLabel("Extended Description"), cc.xy(2, 2));
		if (doc != null)
			{
			content.add(new JScrollPane(doc), cc.xy(2, 4));
			}
		// The owner is the nearest JFrame above parent. When there is none, the cast of null gives
		// an ownerless dialog.
		final  JDialog dialog = new JDialog((JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, parent),"Algorithm Details");
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener()
			{

			public void actionPerformed(ActionEvent e)
				{
				dialog.dispose();
				}
			});
		ButtonBarBuilder bbuilder = new ButtonBarBuilder();
		bbuilder.addGlue();
		bbuilder.addGriddedButtons(new JButton[]{close});
		content.add(bbuilder.getPanel(), cc.xy(2, 6));
		
		// Set before pack so that pack sizes the dialog to 600x400.
		content.setPreferredSize(new Dimension(600, 400));
		dialog.setContentPane(content);
		dialog.setLocationByPlatform(true);
		dialog.pack();
		dialog.setVisible(true);
		}

	public String getConfigPanelClass()
		{
		return configPanelClass;
		}

	public void setConfigPanelClass(String configPanelClass)
		{
		this.configPanelClass = configPanelClass;
		}
	
	/**
	 * Creates a new instance of the configured panel class, or null if none is set
	 * or it could not be created
	 */
	public JComponent getConfigPanel()
		{
		// With no class configured, the method returns before any reflection.
		if (getConfigPanelClass() == null) return null;
		
		try
			{
			// Loads through this class's own loader without activating the declaring plugin first.
			// Any failure, including a class that is not a JComponent, is printed and gives null.
			return (JComponent) Class.forName(
					getConfigPanelClass()						)
					.newInstance();
			} catch (Exception e)
			{
			e.printStackTrace();
			}
		return null;
		}

	}
