/*
 * Shows each status event's message as the text of the given Screener; the event's progress value
 * is ignored.
 */
package epos.ui;

import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.gui.util.components.Screener;

class ScreenerStatusListener implements StatusChangedListener {
	Screener screener;

	public ScreenerStatusListener(Screener screener) {
		this.screener = screener;
	}

	public void updateStatus(StatusChangedEvent event) {
		screener.setText(event.getMessage());
	}
}
