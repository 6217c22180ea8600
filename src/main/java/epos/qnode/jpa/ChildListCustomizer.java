package epos.qnode.jpa;

import java.util.Vector;

import oracle.toplink.essentials.descriptors.ClassDescriptor;
import oracle.toplink.essentials.internal.queryframework.ListContainerPolicy;
import oracle.toplink.essentials.mappings.CollectionMapping;
import oracle.toplink.essentials.tools.sessionconfiguration.DescriptorCustomizer;

/**
 * Tracks QNode.children by element, not by index. TopLink 2.1's index tracking fails to commit
 * the removal of a child from a node that was created in an earlier transaction of the same
 * session together with its children (the cached copy misses them).
 */
public class ChildListCustomizer implements DescriptorCustomizer {
	/**
	 * Replaces the container policy of the mapping for the attribute named children. Renaming that
	 * field in QNode breaks this lookup, and the cast needs it to stay a collection mapping.
	 */
	public void customize(ClassDescriptor descriptor) throws Exception {
		((CollectionMapping) descriptor.getMappingForAttributeName("children"))
				.setContainerPolicy(new ListContainerPolicy(Vector.class));
	}
}
