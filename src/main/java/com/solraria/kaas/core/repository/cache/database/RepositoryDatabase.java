package com.solraria.kaas.core.repository.cache.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.solraria.kaas.core.repository.cache.dao.EcuCommandDao;
import com.solraria.kaas.core.repository.cache.dao.EcuMessageDao;
import com.solraria.kaas.core.repository.cache.dao.VirtualKeyDao;
import com.solraria.kaas.core.repository.entity.EcuCommandEntity;
import com.solraria.kaas.core.repository.entity.EcuMessageEntity;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;

/**
 * Room database caching the repository data: ECU messages, virtual keys and ECU commands.
 */
@Database(entities = {EcuMessageEntity.class, VirtualKeyEntity.class, EcuCommandEntity.class}, version = 10, exportSchema = false)
public abstract class RepositoryDatabase extends RoomDatabase {

    /**
     * Provides the VirtualKeyDao.
     * @return the DAO
     */
    public abstract VirtualKeyDao virtualKeyDao();

    /**
     * Provides the EcuMessageDao.
     * @return the DAO
     */
    public abstract EcuMessageDao ecuMessageDao();

    /**
     * Provides the EcuCommandDao.
     * @return the DAO
     */
    public abstract EcuCommandDao ecuCommandDao();

    /**
     * Migrate from version 7 to version 8 only for the ecu_message table, recreating it with a
     * non-null id primary key and copying the existing rows over.
     */
    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite cannot change a column's nullability or primary key in place, so the old
            // table is renamed, rebuilt with the new definition, and its rows copied back.
            database.execSQL("ALTER TABLE ecu_message RENAME TO temp_ecu_message");
            database.execSQL("CREATE TABLE ecu_message(id INTEGER PRIMARY KEY NOT NULL, shared_device_id TEXT, serial_number INTEGER NOT NULL, encoded_message TEXT)");
            // Columns are listed by name on both sides, so the copy does not depend on the column
            // order of the old table.
            database.execSQL("INSERT INTO ecu_message(id, shared_device_id, serial_number, encoded_message) SELECT id, shared_device_id, serial_number, encoded_message FROM temp_ecu_message");
            database.execSQL("DROP TABLE temp_ecu_message");
        }
    };

    /**
     * Migrate from version 8 to version 9 only for virtual_key table adding interval_start_date and interval_end_date columns
     */
    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Both columns are nullable with no default, so existing keys get NULL here, matching
            // the non-null flag false expected for them at validation.
            database.execSQL("ALTER TABLE virtual_key ADD COLUMN interval_start_date INTEGER");
            database.execSQL("ALTER TABLE virtual_key ADD COLUMN interval_end_date INTEGER");
        }
    };
}
