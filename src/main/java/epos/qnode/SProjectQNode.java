package epos.qnode;

import javax.persistence.Entity;

/**
 * A project: a top-level node that holds the user's data.
 */
@Entity
public class SProjectQNode extends QNode {
}
