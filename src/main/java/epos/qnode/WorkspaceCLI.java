package epos.qnode;

import epos.core.CLISwitch;
import epos.core.Epos;
import epos.plugin.ManagerPlugin;

import java.io.File;

import jargs.gnu.CmdLineParser;

import org.apache.log4j.Logger;

public class WorkspaceCLI implements CLISwitch {

	public enum Option {
		WSPACEDIR(new CmdLineParser.Option.StringOption('d', "workspace"), null);

		private CmdLineParser.Option option;
		private Object defaultValue;

		private Option(CmdLineParser.Option option,
				Object defaultValue) {
			this.option = option;
			this.defaultValue = defaultValue;
		}
	}

	protected Logger log = Logger.getLogger(getClass());

	public String getUsage() {
		StringBuffer usage = new StringBuffer();
		for (Option op : Option.values()) {
			usage.append("\t");
			usage.append(op.option.shortForm());
			usage.append(" | ");
			usage.append(op.option.longForm());
			usage.append(
					op.option.wantsValue() ? "<dir>" : "");
		}
		return usage.toString();
	}

	public boolean parseArguments(String[] args) throws Exception {

		// Each getOption call parses the whole argument array again. This method always returns
		// true.
		if (getOption(Option.WSPACEDIR, args) != null) {

			log.info("Workspace Directory set to "
					+ getOption(Option.WSPACEDIR, args));
			// The manager is already started, so it is told directly; this also sets the property.
			// Opening the workspace creates its folder, so the UI accepts a new one.
			WorkspaceManager wm = ManagerPlugin.getInstance(WorkspaceManager.class);
			wm.setWorkspaceDir(new File(getOption(Option.WSPACEDIR, args).toString()));
			wm.getWorkspace();

		}

		return true;
	}

	/**
	 * Parse failures are ignored, so the lookup falls back on the option's default when no value
	 * was recorded.
	 */
	private static Object getOption(Option option, String[] args)
			throws Exception {

		Object value = null;

		CmdLineParser parser = new CmdLineParser();

		for (Option opt : Option.values())
			parser.addOption(opt.option);
		// known here too, or the parser stops at PluginStarterCLI's switch before reaching -d
		parser.addStringOption('p', "plugin");

		try {
			parser.parse(args);
		} catch (Exception e) {
			// ignore
		}

		value = parser.getOptionValue(option.option, option.defaultValue);

		return value;
	}

	public Epos getEpos() {
		return null;
	}

	public void setEpos(Epos epos) {

	}

}
