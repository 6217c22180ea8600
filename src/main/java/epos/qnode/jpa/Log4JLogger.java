package epos.qnode.jpa;

import oracle.toplink.essentials.logging.AbstractSessionLog;
import oracle.toplink.essentials.logging.SessionLog;
import oracle.toplink.essentials.logging.SessionLogEntry;

import org.apache.log4j.Logger;

/**
 * Routes TopLink session log entries to the log4j category "toplink".
 */
public class Log4JLogger extends AbstractSessionLog {

	Logger log = Logger.getLogger("toplink");

	@Override
	public void log(SessionLogEntry entry) {

		// Levels FINEST to CONFIG and any unlisted level go to debug, INFO to info, WARNING to warn
		// and SEVERE to fatal. OFF entries are dropped.
		switch (entry.getLevel()) {

		case SessionLog.FINEST:

			log.debug(entry.getMessage(), entry.getException());

			break;
		case SessionLog.FINER:

			log.debug(entry.getMessage(), entry.getException());
			break;

		case SessionLog.FINE:
			log.debug(entry.getMessage(), entry.getException());
			break;
		case SessionLog.CONFIG:
			log.debug(entry.getMessage(), entry.getException());
			break;
		case SessionLog.INFO:
			log.info(entry.getMessage(), entry.getException());
			break;
		case SessionLog.WARNING:
			log.warn(entry.getMessage(), entry.getException());
			break;
		case SessionLog.SEVERE:
			log.fatal(entry.getMessage(), entry.getException());
			break;
		case SessionLog.OFF:
			break;
		default:
			log.debug(entry.getMessage(), entry.getException());
			
			
		}
}
}
