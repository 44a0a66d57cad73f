/*
 * Log tree that queues each message for storage through LogManager, then passes it to the base
 * LogTree and returns that result.
 */
package app.logging;

import app.logger.LogTree;

import de.eldelio.ntv.logging.LogLevel;

public class LoggingTree extends LogTree {

  private final LogManager manager;

  public LoggingTree(LogManager manager) {
    this.manager = manager;
  }

  @Override
  public boolean log(LogLevel level, String tag, String message, Throwable t) {
    final LogEntry myLogEntry = new LogEntry(System.currentTimeMillis(), level.logConstant, tag, message, t);
    // The returned Future is not awaited, so normal logging never waits on the database.
    manager.persist(myLogEntry);
    return super.log(level, tag, message, t);
  }
}
