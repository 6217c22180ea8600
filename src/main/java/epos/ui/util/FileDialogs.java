/*
 * Both dialogs open a chooser at the stored location. Only when the user approves is the chooser's
 * current directory saved back, before the selection is returned. Cancelling returns null and
 * leaves the preference as it was.
 */
package epos.ui.util;

import epos.ui.util.preferences.PreferenceHandler;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/** File choosers that start in, and remember, the last location (preference epos.lastlocation). */
public class FileDialogs {

	private static JFileChooser chooser(boolean multi) {
		// A null preference makes JFileChooser start in the user's default directory.
		JFileChooser fc = new JFileChooser(PreferenceHandler.getInstance().get("epos.lastlocation", null));
		fc.setMultiSelectionEnabled(multi);
		return fc;
	}

	private static void remember(JFileChooser fc) {
		if (fc.getCurrentDirectory() != null)
			PreferenceHandler.getInstance().put("epos.lastlocation", fc.getCurrentDirectory().getAbsolutePath());
	}

	public static File showSaveDialog(Component parent) {
		JFileChooser fc = chooser(false);
		if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		remember(fc);
		return fc.getSelectedFile();
	}

	public static File[] showOpenDialog(Component parent) {
		JFileChooser fc = chooser(true);
		if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		remember(fc);
		// Multi-selection is on, so this returns every chosen file.
		return fc.getSelectedFiles();
	}
}
