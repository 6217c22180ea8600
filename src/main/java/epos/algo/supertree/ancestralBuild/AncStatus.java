/*
 * Holds a lazily created listener list and turns a message and value into a StatusChangedEvent
 * sourced from this object. It fires that event to the registered listeners synchronously on the
 * calling thread.
 */
package epos.algo.supertree.ancestralBuild;

import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;

import javax.swing.event.EventListenerList;

/** Provides status listener handling and status event creation
 *
 */
public class AncStatus implements StatusProvider{
    protected EventListenerList listenerList;

    public void addStatusChangedListener(StatusChangedListener listener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(StatusChangedListener.class, listener);
    }

    public void removeStatusChangedListener(StatusChangedListener listener) {
        if (listenerList != null)   {
            listenerList.remove(StatusChangedListener.class, listener);
        }
    }

    /**
     * Walks the class/listener pairs from the end; a listener equal to the event source, such as
     * this object registered on itself, is not notified.
     */
    public void fireStatusChangedEvent(final StatusChangedEvent event) {
        if (listenerList != null) {
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length-2; i>=0; i-=2) {
                if (listeners[i] == StatusChangedListener.class && event != null && !event.getSource().equals(listeners[i+1])) {
                    ((StatusChangedListener)listeners[i+1]).updateStatus(event);
                }
            }
        }
    }


    /**
     * Fires the event before returning it, so the returned event has already been delivered; the
     * value is passed through unscaled.
     */
    protected StatusChangedEvent createStatusEvent(final String msg, final double value) {
        final StatusChangedEvent sce = new StatusChangedEvent(this);
        sce.setMessage(msg);
        sce.setValue(value);
        fireStatusChangedEvent(sce);
        return sce;
    }


}
