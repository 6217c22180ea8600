package epos.algo.status;

/** Something that reports its status to {@link StatusChangedListener}s. */
public interface StatusProvider {
	/**
	 * Listeners added here get the events passed to fireStatusChangedEvent.
	 */
	public void addStatusChangedListener(StatusChangedListener listener);

	public void removeStatusChangedListener(StatusChangedListener listener);

	public void fireStatusChangedEvent(StatusChangedEvent event);
}
