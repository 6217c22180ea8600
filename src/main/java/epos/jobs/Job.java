/*
 * Holds a background job's name, priority, status, progress value, message and runner as plain
 * fields, while subclasses supply run. A new job starts WAITING with value -1, meaning progress
 * unknown; nothing here changes status, so the runner or subclass must set it.
 */
package epos.jobs;

/**
 * A unit of background work run by a {@link JobRunner}.
 */
public abstract class Job {

	public enum Status { WAITING, RUNNING, FINISHED, FAILED, CANCELED }

	private String name;
	private int priority;
	private Status status = Status.WAITING;
	/** fraction done; below 0 means unknown */
	private double value = -1;
	private String message;
	private JobRunner runner;

	public abstract void run() throws Exception;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPriority() {
		return priority;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public JobRunner getRunner() {
		return runner;
	}

	public void setRunner(JobRunner runner) {
		this.runner = runner;
	}

	/**
	 * A job shows as its name, null until setName is called.
	 */
	public String toString() {
		return name;
	}
}
