/*
 * Adapts NJTree to the Algorithm and StatusProvider interfaces: setInput loads distances and names
 * from a distance-matrix model or node, getResult wraps the tree in an STreeQNode, and each join
 * reports progress through updateStatus. The max field is set lazily by whichever of join and
 * updateStatus runs first, and then it stays fixed.
 */
package epos.algo.construction.nj;

import epos.algo.Algorithm;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;
import epos.model.matrix.DistanceMatrixModel;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.model.tree.Tree;
import epos.model.tree.qnodes.STreeQNode;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/** wrapper for the NJTree Construction algorithm to provide offsuite status visualisation
 *
 */
public class NJTreeStatus extends NJTree implements Algorithm, StatusProvider{
    protected EventListenerList listenerList;
    /**
     * A negative value means unset; join picks n, while updateStatus picks 2n-1 only if it runs
     * first.
     */
    protected double max=-1;

    /**
     * Only data[0] is inspected; any other type leaves the data unchanged, and true is returned in
     * every case.
     */
    public boolean setInput(Object[] data) throws ClassCastException {
        if (data[0] instanceof DistanceMatrixModel){
            DistanceMatrixModel dmm=(DistanceMatrixModel)data[0];
            setData(dmm.getDistances(), dmm.getNames());
        }else if(data[0] instanceof DistanceMatrixQNode){
            DistanceMatrixModel dmm=((DistanceMatrixQNode)data[0]).getDistancematrixModel();
            setData(dmm.getDistances(), dmm.getNames());
        }
        return true;
    }

    /**
     * Returns an array of STreeQNode containing one result tree
     * @return
     */
    public Object[] getResult(){
        Tree tree=getTree();
        if(tree==null)
            return null;
        return new STreeQNode[]{new STreeQNode(tree,"NJ-Tree")};
    }

    /**
     * Runs listeners directly when already on the Swing event thread, otherwise queues them there
     * with invokeLater, so listeners always run on that thread.
     */
    protected void updateStatus(String msg, double val){
        if(max<0)
            max=(2*n)-1;
        final StatusChangedEvent event=new StatusChangedEvent(this);
        event.setMessage(msg);
        event.setValue(val/max);
        if(SwingUtilities.isEventDispatchThread())
            fireStatusChangedEvent(event);
        else
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    fireStatusChangedEvent(event);
                }
            });

    }


    public void addStatusChangedListener(StatusChangedListener listener) {
        if (listenerList == null ) listenerList = new EventListenerList();
        listenerList.add(StatusChangedListener.class, listener);
    }

    public void removeStatusChangedListener(StatusChangedListener listener) {
        if (listenerList != null)   {
            listenerList.remove(StatusChangedListener.class, listener);
        }
    }


    public void fireStatusChangedEvent(final StatusChangedEvent event) {
        if (listenerList != null) {
            Object[] listeners = listenerList.getListenerList();
            // Listeners are stored as class/instance pairs and walked from the last pair back; a
            // listener equal to the event source is skipped.
            for (int i = listeners.length-2; i>=0; i-=2) {
                if (listeners[i] == StatusChangedListener.class && event != null && !event.getSource().equals(listeners[i+1])) {
                    ((StatusChangedListener)listeners[i+1]).updateStatus(event);
                }
            }
        }
    }

    protected void join(int i1, int i2) {
        super.join(i1, i2);
        if(max<0)
            max=n;
        // Because max is a double, the message shows decimals: with max 5 and k 7 it reads Joining
        // Nodes 4.0/5.0, and updateStatus turns the 3 into the value 0.6.
        updateStatus("Joining Nodes "+(k-max+2)+"/"+max, k-max+1);
    }


}
