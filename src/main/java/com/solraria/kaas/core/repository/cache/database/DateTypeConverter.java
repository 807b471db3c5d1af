package com.solraria.kaas.core.repository.cache.database;

/**
 * Date columns of the repository database are stored as epoch milliseconds; the DAOs write those
 * conversions out inline.
 */
public class DateTypeConverter {
}
