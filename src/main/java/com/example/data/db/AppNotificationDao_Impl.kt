/*
 * Hand-written in the form Room's processor gives UserDao_Impl: AppNotificationDao over the
 * notifications table; a batch replaces the rows whose ids are already stored.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.AppNotification
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
/**
 * Implements AppNotificationDao directly on a RoomDatabase. Every write runs inside a write
 * transaction through performSuspending, and the one read is a Flow that runs again whenever the
 * notifications table changes.
 */
public class AppNotificationDao_Impl(
  __db: RoomDatabase,
) : AppNotificationDao {
  /**
   * Every method opens its connection from this database. It is set once in init and never
   * replaced.
   */
  private val __db: RoomDatabase

  /**
   * Binds one AppNotification to the 14-placeholder INSERT OR REPLACE statement. insertAll passes
   * it the whole list, so each entity is bound and stepped in turn inside one transaction.
   */
  private val insertAdapterOfAppNotification: EntityInsertAdapter<AppNotification>
  init {
    this.__db = __db
    this.insertAdapterOfAppNotification = object : EntityInsertAdapter<AppNotification>() {
      // The column list order must match the bind indexes below: placeholder n gets the value
      // bound at index n.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `notifications` (`id`,`title`,`message`,`type`,`timestamp`,`isRead`,`tournamentId`,`tournamentTitle`,`roomId`,`roomPassword`,`kills`,`position`,`winnings`,`timeRemaining`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Indexes are 1-based and follow the column list in createQuery. A new column must be added
      // in both places with the next index; for example, a 15th column needs a 15th ? and bind
      // index 15.
      protected override fun bind(statement: SQLiteStatement, entity: AppNotification) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.message)
        statement.bindText(4, entity.type)
        statement.bindLong(5, entity.timestamp)
        // SQLite has no boolean type, so isRead is stored as 1 for true and 0 for false.
        // readNotifications turns it back into a Boolean with != 0.
        val _tmp: Int = if (entity.isRead) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindText(7, entity.tournamentId)
        statement.bindText(8, entity.tournamentTitle)
        statement.bindText(9, entity.roomId)
        statement.bindText(10, entity.roomPassword)
        // kills and position are widened to Long for binding. Reading them back narrows with
        // toInt, which keeps only the low 32 bits of any larger stored value.
        statement.bindLong(11, entity.kills.toLong())
        statement.bindLong(12, entity.position.toLong())
        statement.bindDouble(13, entity.winnings)
        statement.bindText(14, entity.timeRemaining)
      }
    }
  }

  /**
   * The arguments false, true mean a writable connection inside a transaction. A failure partway
   * through the list leaves none of the batch committed, and an empty list writes nothing.
   */
  public override suspend fun insertAll(notifications: List<AppNotification>): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfAppNotification.insert(_connection, notifications)
  }

  /**
   * createFlow watches the notifications table and runs the query again after each committed write
   * to it. markAsRead, delete, deleteAll and insertAll therefore each cause a fresh list to be
   * emitted.
   */
  public override fun getAllNotifications(): Flow<List<AppNotification>> {
    val _sql: String = "SELECT * FROM notifications ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("notifications")) { _connection ->
      readNotifications(_connection.prepare(_sql))
    }
  }

  /**
   * Reads every remaining row of a prepared SELECT into AppNotification objects. It closes the
   * statement in every case, including when a column lookup throws.
   */
  private fun readNotifications(_stmt: SQLiteStatement): List<AppNotification> {
    return try {
      // Columns are found by name rather than position, so the mapping stays correct whatever
      // order SELECT * returns them in. A missing column throws before any row is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
      val _columnIndexOfTournamentId: Int = getColumnIndexOrThrow(_stmt, "tournamentId")
      val _columnIndexOfTournamentTitle: Int = getColumnIndexOrThrow(_stmt, "tournamentTitle")
      val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
      val _columnIndexOfRoomPassword: Int = getColumnIndexOrThrow(_stmt, "roomPassword")
      val _columnIndexOfKills: Int = getColumnIndexOrThrow(_stmt, "kills")
      val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
      val _columnIndexOfWinnings: Int = getColumnIndexOrThrow(_stmt, "winnings")
      val _columnIndexOfTimeRemaining: Int = getColumnIndexOrThrow(_stmt, "timeRemaining")
      val _result: MutableList<AppNotification> = mutableListOf()
      // step returns false once it passes the last row, so an empty table yields an empty list,
      // never null.
      while (_stmt.step()) {
        val _item: AppNotification = AppNotification(
          _stmt.getText(_columnIndexOfId),
          _stmt.getText(_columnIndexOfTitle),
          _stmt.getText(_columnIndexOfMessage),
          _stmt.getText(_columnIndexOfType),
          _stmt.getLong(_columnIndexOfTimestamp),
          _stmt.getLong(_columnIndexOfIsRead).toInt() != 0,
          _stmt.getText(_columnIndexOfTournamentId),
          _stmt.getText(_columnIndexOfTournamentTitle),
          _stmt.getText(_columnIndexOfRoomId),
          _stmt.getText(_columnIndexOfRoomPassword),
          _stmt.getLong(_columnIndexOfKills).toInt(),
          _stmt.getLong(_columnIndexOfPosition).toInt(),
          _stmt.getDouble(_columnIndexOfWinnings),
          _stmt.getText(_columnIndexOfTimeRemaining))
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * An id with no stored row updates nothing and raises no error.
   */
  public override suspend fun markAsRead(id: String): Unit = execute("UPDATE notifications SET isRead = 1 WHERE id = ?", id)

  public override suspend fun delete(id: String): Unit = execute("DELETE FROM notifications WHERE id = ?", id)

  /**
   * Passing null tells execute to bind nothing, since this statement has no placeholder.
   */
  public override suspend fun deleteAll(): Unit = execute("DELETE FROM notifications", null)

  /** Runs one write statement, binding [id] to its only parameter when it has one. */
  private suspend fun execute(_sql: String, id: String?): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Only markAsRead and delete have a ? at index 1; deleteAll has no parameter to bind.
      if (id != null) _stmt.bindText(1, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every column is bound and read with the built-in text, long and
     * double calls, so no type converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
