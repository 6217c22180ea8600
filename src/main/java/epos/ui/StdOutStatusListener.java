/*
 * Prints each status event to standard output as a truncated percentage plus its message, e.g.
 * value 0.456 prints "45".
 */
package epos.ui;

import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;

class StdOutStatusListener implements StatusChangedListener {
	public void updateStatus(StatusChangedEvent event) {
		System.out.println(Integer.toString((int)(event.getValue() * 100)) + " " + event.getMessage());
	}
}
