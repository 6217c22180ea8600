package epos.model.tree.qnodes;

import epos.qnode.QNode;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;

/**
 * A workspace node grouping several trees: its {@link STreeQNode} children.
 */
@Entity
public class STreeList extends QNode {

	public STreeQNode[] getTrees() {
		List<STreeQNode> trees = new ArrayList<STreeQNode>();
		// Only STreeQNode children, in child order; other node types are skipped.
		for (QNode child : getChildren())
			if (child instanceof STreeQNode)
				trees.add((STreeQNode) child);
		return trees.toArray(new STreeQNode[trees.size()]);
	}
}
