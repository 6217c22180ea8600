/*
 * Holds the entity class names in a static field. Every wrapper archive receives the list current
 * at its creation, so setEntityCalsses must run before the unit is read.
 */
package epos.qnode.jpa;

import java.util.Collection;

import oracle.toplink.essentials.ejb.cmp3.persistence.Archive;

public class WrapperArchiveFactory {

	private static Collection<String> entityCalsses;
	
	public static WrapperArchive createWrapperArchive(Archive parent){
		
		WrapperArchive archive= new WrapperArchive(parent);
		// When the list is null, the archive keeps none, and the marker line in persistence.xml
		// produces no class elements.
		archive.setEntityClasses(entityCalsses);
		
		return archive;
		
		
	}

	public static Collection<String> getEntityCalsses() {
		return entityCalsses;
	}

	public static void setEntityCalsses(Collection<String> entityCalsses) {
		WrapperArchiveFactory.entityCalsses = entityCalsses;
	}
	
	
}
