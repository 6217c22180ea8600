package epos.algo.status;

import java.util.EventListener;

/** Receives the status changes of a {@link StatusProvider}. */
public interface StatusChangedListener extends EventListener {
	/**
	 * The event carries the message and the progress value.
	 */
	public void updateStatus(StatusChangedEvent event);
}
