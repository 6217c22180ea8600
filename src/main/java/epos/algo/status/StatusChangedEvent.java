package epos.algo.status;

import java.util.EventObject;

/**
 * Status of a running computation: a message and a progress value (a fraction 0..1, negative
 * when indeterminate).
 */
public class StatusChangedEvent extends EventObject {
	private String message;
	private double value;

	/**
	 * Message and value stay null and 0 until they are set.
	 */
	public StatusChangedEvent(Object source) {
		super(source);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public double getValue() {
		return value;
	}

	/**
	 * Not range-checked.
	 */
	public void setValue(double value) {
		this.value = value;
	}
}
