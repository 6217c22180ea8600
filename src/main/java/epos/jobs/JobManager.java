package epos.jobs;

import epos.plugin.ManagerPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;

/**
 * <p>Titel: JobManager.java</p>
 * <p>Description: manage all Job Extension Points</p>
 *
 * @see      JobRunner
 */
public class JobManager extends ManagerPlugin {
    
    /**
     * Stays null until the first getJobRunner call, then is filled once from the extension point
     * and never reloaded.
     */
    private Map<String,JobRunner> jobRunner;
    
    public JobManager() {
        
    }

    /**
     * start manager
     * @throws java.lang.Exception
     */
    protected void startManager() throws Exception {
        log.info("Starting JobManager");
    }

    /**
     * stop manager
     * @throws java.lang.Exception
     */
    protected void stopManager() throws Exception {
        
    }
    
    /**
     * get Job Runner with specified key 
     * @param key
     * @return job runner registered for the key
     */
    public JobRunner getJobRunner(String key) {
        if (jobRunner == null) {
            initJobRunner();
        }
        // Returns null for an unknown key or for a runner whose class failed to load.
        return jobRunner.get(key);
    }
    
    /**
     * get list of all available Job Runners
     * @return list of all job runners
     */
    public List<JobRunner> getJobRunner() {
        if (jobRunner == null) {
            initJobRunner();
        }
        
        // A fresh list is returned, so callers can modify it without touching the map; order
        // follows the HashMap and is not stable.
        ArrayList<JobRunner> runner = new ArrayList<JobRunner>();
        runner.addAll(jobRunner.values());
        return runner;
    }
    
    /**
     * search for all available job runner
     */
    protected void initJobRunner() {
        // Assigned before the loop, so a failure in the registry lookup still leaves an empty map
        // and no retry on later calls.
        jobRunner = new HashMap<String,JobRunner>();
        
        ExtensionPoint exPoint =  getManager().getRegistry().getExtensionPoint("epos.jobs@JobRunner");
        Collection <Extension> extensions =  exPoint.getAvailableExtensions();
        Iterator <Extension> iterator = extensions.iterator();
        
        while(iterator.hasNext()) {
            Extension extension = iterator.next();
            JobRunner jr = null;
            try {
                // The class needs a public no-argument constructor; any failure here or in reading
                // "key" skips only this extension.
                jr = (JobRunner)Class.forName(extension.getParameter("class").valueAsString()).newInstance();
                // A duplicate key replaces the runner loaded earlier for it.
                jobRunner.put(extension.getParameter("key").valueAsString(), jr);
            } catch (Exception e) {
                log.error("Unable to initialize JobRunner " + extension);
            }
            
            
        }
    }
    
}
