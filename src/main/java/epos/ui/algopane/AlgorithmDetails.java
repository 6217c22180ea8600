/*
 * Panel that shows an algorithm's name above its description, on a white background inside a black
 * frame. The constructor builds the two labels and the form layout; setAlgorithmDescription fills
 * them, substituting a default text when the description is missing and clipping a description
 * that is wider than its label.
 */
package epos.ui.algopane;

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
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class AlgorithmDetails extends JPanel {

    protected JLabel name;

    protected JLabel description;

    protected AlgorithmDescription algorithmDescription;

    public AlgorithmDetails(AlgorithmDescription description) {
        this();
        setAlgorithmDescription(description);
    }

    public AlgorithmDetails() {
        
        name = new JLabel();
        name.setFont(Font.decode("Arial-11-BOLD"));
        
        description = new JLabel();
        description.setFont(Font.decode("Arial-10-Plain"));
        
        // This border draws one black line along the bottom pixel row of the name label,
        // underlining it across its full width.
        name.setBorder(new AbstractBorder() {
            public void paintBorder(Component c, Graphics g, int x, int y, int width,
                    int height) {
                 g.setColor(Color.black);
                 g.drawLine(x, y+height - 1, x + width, y + height - 1);
                }
        });
        
        setBackground(Color.white);
        setBorder(new LineBorder(Color.black,1));

        setLayout(new FormLayout("2dlu,f:d:g,2dlu", "2dlu,f:d, 2dlu, f:d:g, 2dlu"));

        CellConstraints cc = new CellConstraints();

        // The name spans layout columns 2 and 3, while the description sits in column 2 of row 4,
        // the row that grows.
        add(name, cc.xyw(2, 2, 2));
        add(description, cc.xy(2, 4));
    }

    /**
     * @return Returns the algorithmDescription.
     */
    public AlgorithmDescription getAlgorithmDescription() {
        return algorithmDescription;
    }

    /**
     * @param algorithmDescription The algorithmDescription to set.
     */
    public void setAlgorithmDescription(AlgorithmDescription algorithmDescription) {
        // The argument must be non-null, since its name is read right away.
        this.algorithmDescription = algorithmDescription;
        name.setText(algorithmDescription.getName());
        description
                .setText(algorithmDescription.getDescription() != null? algorithmDescription
                        .getDescription()
                        : "No description available");
        int width = SwingUtilities.computeStringWidth(description.getFontMetrics(description
                .getFont()), description.getText());
        // Before the label has been laid out its width is not positive, so its preferred width
        // serves as the limit. For example, text 300 pixels wide in a 200-pixel label is clipped
        // to fit 195 pixels, keeping a 5-pixel margin.
        int max = description.getWidth()<=0?description.getPreferredSize().width:description.getWidth();
                
        if (width > max) {
            description.setText(StringUtils
                    .clipString(
                            description,
                            description.getFontMetrics(description.getFont()),
                            description.getText(),
                            max - 5));
        }
        revalidate();
    }
}
