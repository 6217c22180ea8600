package epos.qnode.jpa;

import oracle.toplink.essentials.logging.AbstractSessionLog;
import oracle.toplink.essentials.logging.SessionLogEntry;

import org.apache.log4j.Logger;

/**
 * Routes TopLink session log entries to the log4j category "toplink".
 */
public class Log4JLogger extends AbstractSessionLog {

	Logger log = Logger.getLogger("toplink");

	@Override
	public void log(SessionLogEntry entry) {

		// Levels 1 to 4 and any unlisted level go to debug, 5 to info, 6 to warn and 7 to fatal.
		// Level 8 entries are dropped.
		switch (entry.getLevel()) {

		case 1:

			log.debug(entry.getMessage(), entry.getException());

			break;
		case 2:

			log.debug(entry.getMessage(), entry.getException());
			break;

		case 3:
			log.debug(entry.getMessage(), entry.getException());
			break;
		case 4:
			log.debug(entry.getMessage(), entry.getException());
			break;
		case 5:
			log.info(entry.getMessage(), entry.getException());
			break;
		case 6:
			log.warn(entry.getMessage(), entry.getException());
			break;
		case 7:
			log.fatal(entry.getMessage(), entry.getException());
			break;
		case 8:
			break;
		default:
			log.debug(entry.getMessage(), entry.getException());
			
			
		}
}
}
