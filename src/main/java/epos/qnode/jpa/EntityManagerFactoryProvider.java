/*
 * Builds an EntityManagerFactory through TopLink Essentials, using this package's
 * JavaSECMPInitializer so the unit is read through wrapper archives. The setup is looked up under
 * a key made from the root URL of the single persistence.xml archive and the unit name. Both class
 * loaders of the unit are pointed at the main loader. The setup is then predeployed and the
 * factory is created.
 */
package epos.qnode.jpa;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;

import oracle.toplink.essentials.ejb.cmp3.persistence.PersistenceUnitProcessor;
import oracle.toplink.essentials.ejb.cmp3.persistence.SEPersistenceUnitInfo;
import oracle.toplink.essentials.internal.ejb.cmp3.EntityManagerFactoryImpl;
import oracle.toplink.essentials.internal.ejb.cmp3.EntityManagerSetupImpl;

public class EntityManagerFactoryProvider extends
		oracle.toplink.essentials.ejb.cmp3.EntityManagerFactoryProvider {

	public EntityManagerFactoryProvider() {
		super();
	}

	/**
	 * Null properties become an empty map and a null unit name becomes the empty string. Returns
	 * null when no setup is registered under the computed key.
	 */
	public EntityManagerFactory createEntityManagerFactory(String puName,
			Map properties) {
		if(properties == null) {
            properties = new HashMap();
        }
        if(puName == null) {
            puName = "";
        }
        // The first call reads the persistence units; later calls reuse the static initializer.
        JavaSECMPInitializer initializer = JavaSECMPInitializer.getJavaSECMPInitializer(properties);
        // Setups are kept by TopLink under the unit's root URL and name; a closed factory leaves
        // its setup undeployed, and the unit is then read again.
        String key = PersistenceUnitProcessor.buildPersistenceUnitName(
                JavaSECMPInitializer.findPersistenceArchives().iterator().next().getRootURL(), puName);
        if (getEntityManagerSetupImpl(key) != null && getEntityManagerSetupImpl(key).isUndeployed())
            initializer.initialize(properties);
        EntityManagerSetupImpl setupImpl = getEntityManagerSetupImpl(key);
        if (setupImpl == null) {
            return null;
        } else {
            EntityManagerFactoryImpl emfi = null;
            // Locked on the setup so that two concurrent creations do not predeploy the same unit
            // at the same time.
            synchronized(setupImpl) {
                SEPersistenceUnitInfo pu = (SEPersistenceUnitInfo)setupImpl.getPersistenceUnitInfo();
                pu.setClassLoader(JavaSECMPInitializer.getMainLoader());
                pu.setNewTempClassLoader(JavaSECMPInitializer.getMainLoader());
                setupImpl.predeploy(null, properties);
            }
            try{
                emfi = new EntityManagerFactoryImpl(setupImpl, properties);
                // The server session is opened at once only when the properties ask for it.
                if(setupImpl.shouldGetSessionOnCreateFactory(properties)) {
                    emfi.getServerSession();
                }
                return emfi;
            } catch (RuntimeException ex){
                // A failed setup is left undeployed, so the next call reads the unit again before
                // retrying; the exception is rethrown.
                if (emfi != null) {
                    emfi.close();
                } else {
                    setupImpl.undeploy();
                }
                throw ex;
            }
        }
	}

}
