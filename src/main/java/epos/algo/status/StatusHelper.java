package epos.algo.status;

import java.awt.EventQueue;

import javax.swing.event.EventListenerList;

/**Helper-class that allows formatting and firing off <code>StatusChangedEvent</code>.
 *
 *
 */
public class StatusHelper{
    protected EventListenerList listenerList;
    protected Object source;

    /**
     * creates the StatusHelper using the given object as the event-source
     * @param source
     */
    public StatusHelper(Object source){
        this.source=source;
    }

    /**
     * fires a <code>StatusChangedEvent</code> with the given message and the value given as current/max
     *
     * @param msg
     * @param current
     * @param max
     */
    public void updateStatus(String msg, int current, int max){
        final StatusChangedEvent event=new StatusChangedEvent(source);
        event.setMessage(msg);
        // Cast to double keeps the division from truncating, so 3 of 4 gives 0.75; a max of 0
        // yields Infinity or NaN.
        event.setValue(((double)current)/max);
        fireStatusChangedEvent(event);
    }


    /**
     * Adds a StatusChangedListener to the listenerList
     * @param listener
     */
    public void addStatusChangedListener(StatusChangedListener listener) {
        if (listenerList == null ) listenerList = new EventListenerList();
        listenerList.add(StatusChangedListener.class, listener);
    }

    /**
     * removes a StatusChangedListener from the listenerList
     * @param listener
     */
    public void removeStatusChangedListener(StatusChangedListener listener) {
        if (listenerList != null)   {
            listenerList.remove(StatusChangedListener.class, listener);
        }
    }

    /**
     * invokes all listeners of the listenerList with the given <code>StatusChangedEvent</code>
     * @param event
     */
    public void fireStatusChangedEvent(final StatusChangedEvent event) {
        if (listenerList != null) {
            // Listeners are notified directly only on the event thread; otherwise the notification
            // is queued, so it runs after this call returns.
            if(EventQueue.isDispatchThread()){
                Object[] listeners = listenerList.getListenerList();
                for (int i = listeners.length-2; i>=0; i-=2) {
                    if (listeners[i] == StatusChangedListener.class && event != null && !event.getSource().equals(listeners[i+1])) {
                        ((StatusChangedListener)listeners[i+1]).updateStatus(event);
                    }
                }
            }else
                EventQueue.invokeLater(new Runnable(){
                    public void run() {
                        // The list is read when the queued task runs, so listeners added or
                        // removed in the meantime are reflected.
                        Object[] listeners = listenerList.getListenerList();
                        for (int i = listeners.length-2; i>=0; i-=2) {
                            // Pairs are walked from the end, and a listener equal to the event
                            // source is skipped.
                            if (listeners[i] == StatusChangedListener.class && event != null && !event.getSource().equals(listeners[i+1])) {
                                ((StatusChangedListener)listeners[i+1]).updateStatus(event);
                            }
                        }
                    }
                });

        }
    }

}
