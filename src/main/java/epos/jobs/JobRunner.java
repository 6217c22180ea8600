package epos.jobs;

import foxtrot.ConcurrentWorker;
import foxtrot.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * <p>Titel: JobRunner.java</p>
 * <p>Description: JobRunner manager a list of Jobs to run.</p> 
 *
 * @see      Job
 */
public abstract class JobRunner {

    /*
     * list containing all jobs
     */
    protected List<Job> jobs = new ArrayList<Job>();
    
    /**
     * List that contain references to all listeners which should get all happended events.
     */
    protected List<JobListener> listenerList =  new ArrayList<JobListener>();

    /**
     * create new instance of JobRunner, load important classes to prevent errors
     */
    public JobRunner() { 
        // Loads JobEvent up front so later event creation on worker threads does not hit a
        // class-loading failure; a failure here is ignored.
        try {
            getClass().getClassLoader().loadClass(JobEvent.class.getName());
        } catch (ClassNotFoundException e) {
            // error ignore it
        }
    }
    /**
     * add job to runner
     * @param  job new job to add
     */
    public void addJob(Job job) {
        
        // Keeps jobs sorted by ascending priority. Equal priorities compare as 0, so a new job
        // lands at whichever equal entry the search hits, not necessarily after all of them.
        int index = Collections.binarySearch(jobs, job, new Comparator<Job>() {
            public int compare(Job o1, Job o2) {
                if(o1.getPriority() < o2.getPriority()) {
                    return -1;
                }else if(o1.getPriority() > o2.getPriority()) {
                    return 1;
                }
                return 0;
            }
        });
        if(index < 0) {
            // Not found: binarySearch returned -(insertion point)-1, e.g. -3 means insert at 2.
            jobs.add(-index-1,job);
        }else{
            jobs.add(index,job);
        }
        
        JobEvent e = new JobEvent(this);
        e.setJob(job);
        e.setAdded(true);
        fireJobEvent(e);
    }
    
    /**
     * cancel job and remove it from job runnner
     * @param job job to cancel
     */
    public void deleteJob(Job job) {
        // Marks the job canceled even if it was not in the list; the removed event is fired either
        // way, unlike cancelJob.
        job.setStatus(Job.Status.CANCELED);
        jobs.remove(job);
        
        JobEvent e = new JobEvent(this);
        e.setJob(job);
        e.setRemoved(true);
        fireJobEvent(e);
    }
    
    /**
     * start job in a new thread
     * @param job job which should be started
     */
    public void startJob(final Job job) {
        
        Runnable r = new Runnable() {
            public void run() {
                // Runs on the new thread, so listeners receive both status events later on the EDT
                // via fireJobEvent.
                job.setStatus(Job.Status.RUNNING);
                
                JobEvent e = new JobEvent(this);
                e.setStatusChanged(true);
                e.setJob(job);
                fireJobEvent(e);
                try {
                    job.setRunner(JobRunner.this);
                    // The runner is set before run so the job can reach it while executing.
                    job.run();
                    
                    job.setStatus(Job.Status.FINISHED);
                } catch (Throwable ex) {
                    Logger.getLogger(this.getClass()).error("error while executin Job " + job, ex);
                    // Any Exception or Error marks the job FAILED.
                    job.setStatus(Job.Status.FAILED);
                }
                
                JobEvent e2 = new JobEvent(this);
                e2.setStatusChanged(true);
                e2.setJob(job);
                fireJobEvent(e2);
            }
        };
        
        Thread t  = new Thread(r);
        t.start();
    }
    
    /**
     * run all jobs, last one first, each posted from the EDT to foxtrot's ConcurrentWorker
     */
    public void startSynchonizedJobs() {
        
            
        // Iterates from the end, so the highest-priority job is posted first. Each task takes the
        // job found at its position now, so jobs added or removed in between do not shift it.
        for(int i =jobs.size()-1;i >= 0; i--) {
            final Job job = jobs.get(i);
            SwingUtilities.invokeLater(new Runnable(){
                
                public void run() {
                    // Status and events as in startJob: RUNNING, then FINISHED or FAILED.
                    job.setStatus(Job.Status.RUNNING);
                    JobEvent e = new JobEvent(JobRunner.this);
                    e.setStatusChanged(true);
                    e.setJob(job);
                    fireJobEvent(e);
                    try {
                        ConcurrentWorker.post(new Task(){

                            public Object run() throws Exception {
                                job.setRunner(JobRunner.this);
                                job.run();
                                return null;
                            }
                        } );
                        job.setStatus(Job.Status.FINISHED);
                    } catch (Exception ex) {
                        Logger.getLogger(JobRunner.class).error("error while executin Job " + job, ex);
                        job.setStatus(Job.Status.FAILED);
                    }
                    JobEvent e2 = new JobEvent(JobRunner.this);
                    e2.setStatusChanged(true);
                    e2.setJob(job);
                    fireJobEvent(e2);
                }
            });
        }
    }
    
    
    /**
     * stop running job, remove it from job runnner
     * @param job job to cancel
     */
    public void cancelJob(Job job) {
        // Only a job actually in the list fires a removed event; the job status is left unchanged.
        if(jobs.remove(job)) {
            JobEvent e = new JobEvent(this);
            e.setRemoved(true);
            e.setJob(job);
            fireJobEvent(e);
        }
        
        
    }

    
    
    /**
     * stop job, same as cancelJob
     * @param job job to stop 
     */
    public void stopJob(Job job) {
        cancelJob(job);
    }
    
    /**
     * prepare job runner 
     * e.g. start a update request to the server or some similar things.
     */
    public abstract void prepareJob();

    /**
     * handle results after all jobs are finished
     * e.g. send updated data back to server
     */
    public abstract void handleJobResults();

    /**
     * add a listener to the job runner. All listeners will be notified
     * after a JobEvent has happened
     * @param listener
     *            JobListener
     */
    public synchronized void addJobListener(final JobListener listener) {
        // The list is only changed on the EDT, where it is also iterated, so it needs no further
        // locking; off the EDT the change happens later, so a listener added now may miss events
        // already queued.
        if (SwingUtilities.isEventDispatchThread()) {
            listenerList.add(listener);
        }else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    listenerList.add(listener);
                }
            });
        }
    }


    /**
     * remove the given listener
     * @param listener
     *            JobListener
     */
    public synchronized void removeJobListener(final JobListener listener) {
        if (SwingUtilities.isEventDispatchThread()) {
            listenerList.remove(listener);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    listenerList.remove(listener);
                }
            });
        }
    }

    /**
     * send the given event to all registered listeners
     * @param e
     *            JobEvent
     */
    public synchronized void fireJobEvent(final JobEvent e) {
        if (SwingUtilities.isEventDispatchThread()) {
            
            Iterator <JobListener>iterator = listenerList.iterator();
            while(iterator.hasNext()) {
                JobListener listener = iterator.next();
                
                // Added wins over removed if both flags are set.
                if(e.isAdded()) {
                    listener.jobAdded(e);
                }else if(e.isRemoved()) {
                    listener.jobRemoved(e);
                }
                if(e.isStatusChanged()) {
                    listener.statusChanged(e);
                }
            }
        } else {
            // The event object is read later on the EDT, so it should not be changed after firing.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Iterator <JobListener>iterator = listenerList.iterator();
                    while(iterator.hasNext()) {
                        JobListener listener = iterator.next();
                        
                        if(e.isAdded()) {
                            listener.jobAdded(e);
                        }else if(e.isRemoved()) {
                            listener.jobRemoved(e);
                        }
                        if(e.isStatusChanged()) {
                            listener.statusChanged(e);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * get number of saved jobs 
     * @return number of saved Jobs
     */
    public int countJobs() {
        return jobs.size();
    }

    /**
     * get job at specified position
     * @param pos position of job
     * @return job at the position
     */
    public Job getJob(int pos) {
        // Index is into the priority-sorted list and throws for an out-of-range position.
        return jobs.get(pos);
    }
    
    /**
     * add job to jobrunner
     * @param job job to add
     * @param start true if job should started
     */
    public void addJob(Job job,boolean start) {
        addJob(job);
        if(start) {
            // The job is inserted and its added event fired before the thread starts.
            startJob(job);
        }
    }
    
    
}
