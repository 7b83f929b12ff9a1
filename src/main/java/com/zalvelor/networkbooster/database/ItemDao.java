package com.zalvelor.networkbooster.database;

/**
 * A DAO of battery_stat.db: DaoFactory hands them out by type and BatteryStatDbHelper creates
 * their tables.
 */
public interface ItemDao<E> extends TableCreator<E> {
}
