package epos.ui.view.ppane;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ToolList extends JList  {
    
    /**
     * Creates a new ToolList object.
     */
    public ToolList()  {
        // Always starts with a DefaultListModel, because the list constructor and
        // ToolListDnDManager cast the model to that type.
        super(new DefaultListModel());
        this.setCellRenderer(new CellRenderer());
    }
    
    /**
     * Creates a new ToolList object.
     *
     * @param tools the tools to show in the list
     */
    public ToolList(List<Tool> tools)  {
        // Chains to the no-argument constructor so that the model and renderer exist before the
        // tools are added. List order is kept.
        this();
        for (Tool t : tools) {
            ((DefaultListModel) this.getModel()).addElement(t); 
        }
    }
    
    /**
     * Shows each tool with its icon and name.
     */
    class CellRenderer extends DefaultListCellRenderer  {
        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)  {
            super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
            
            // Every element must be a Tool; anything else fails here with a ClassCastException.
            Tool tool = (Tool) value;
            
            // Calls super first to get the selection colours and then replaces the text with the
            // tool name and adds its icon.
            this.setIcon(tool.getIcon());
            this.setText(tool.getName());
            
            return this;
        }
    }
}
