/*
 * Hand-written in the form Room's processor gives UserDao_Impl: AppNotificationDao over the
 * notifications table; a batch replaces the rows whose ids are already stored.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.AppNotification
import kotlin.reflect.KClass

@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
public class AppNotificationDao_Impl(
  __db: RoomDatabase,
) : AppNotificationDao {
  private val __db: RoomDatabase

  private val insertAdapterOfAppNotification: EntityInsertAdapter<AppNotification>
  init {
    this.__db = __db
    this.insertAdapterOfAppNotification = object : EntityInsertAdapter<AppNotification>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `notifications` (`id`,`title`,`message`,`type`,`timestamp`,`isRead`,`tournamentId`,`tournamentTitle`,`roomId`,`roomPassword`,`kills`,`position`,`winnings`,`timeRemaining`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AppNotification) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.message)
        statement.bindText(4, entity.type)
        statement.bindLong(5, entity.timestamp)
        val _tmp: Int = if (entity.isRead) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindText(7, entity.tournamentId)
        statement.bindText(8, entity.tournamentTitle)
        statement.bindText(9, entity.roomId)
        statement.bindText(10, entity.roomPassword)
        statement.bindLong(11, entity.kills.toLong())
        statement.bindLong(12, entity.position.toLong())
        statement.bindDouble(13, entity.winnings)
        statement.bindText(14, entity.timeRemaining)
      }
    }
  }

  public override suspend fun insertAll(notifications: List<AppNotification>): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfAppNotification.insert(_connection, notifications)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
