/*
 * Process-wide factory that maps an integer type code to an ItemDao.
 */
package com.zalvelor.networkbooster.database;

import java.util.HashMap;
import java.util.Map;

public final class DaoFactory {
	
	private Map<Integer, BaseDao> daoCache ; 
	
	private static DaoFactory instance = new DaoFactory() ; 
	
	private DaoFactory() {
		daoCache = new HashMap<Integer, BaseDao>() ; 
	}
	
	public static DaoFactory getInstance() {
		return instance ; 
	}
	
	public final ItemDao createItemDao(int daoType) {
		ItemDao dao = null ; 
		// An entry already in the map for this code is returned as is. Otherwise codes 3, 5 and 1
		// each get a new anonymous subclass, and any other code yields null.
		dao = daoCache.get(daoType) ; 
		if ( dao != null ) {
			//already created
			return dao ; 
		}
		switch( daoType ) {
		case 3 : 
			dao = new OperationRecordDao() {} ; 
			break ; 
		case 5 : 
			dao = new WhiteListDao() {} ;
			break ; 
		case 1 : 
			dao = new BatteryUsageDao(){};
			break ; 
		default :
			break ; 
		}
		return dao ; 
	}

}
