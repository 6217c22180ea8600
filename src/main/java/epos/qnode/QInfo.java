/*
 * Carries the node name, class name and icon list of one node extension; the node name can only be
 * set, and icons are added through the live list.
 */
package epos.qnode;

import java.util.ArrayList;
import java.util.List;

/**
 * Name, class and icons of one epos.qnode@QNode extension.
 */
public class QInfo {
	private String nodeName;
	private String className;
	private List<String> icons = new ArrayList<String>();

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<String> getIcons() {
		return icons;
	}
}
