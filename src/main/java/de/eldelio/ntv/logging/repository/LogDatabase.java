package de.eldelio.ntv.logging.repository;

import androidx.room.RoomDatabase;

import app.logging.LogDao;

/**
 * Room database of the log tool; it holds only the LogEntry table.
 */
public abstract class LogDatabase extends RoomDatabase {

    public abstract LogDao getLogDao();

    public LogDao logDao() {
        return getLogDao();
    }
}
