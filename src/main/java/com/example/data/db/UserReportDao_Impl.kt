/*
 * Hand-written in the form Room's processor gives UserDao_Impl: UserReportDao over the
 * user_reports table; the Flow re-runs its query whenever the table changes (a status update or
 * delete included).
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.UserReport
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
public class UserReportDao_Impl(
  __db: RoomDatabase,
) : UserReportDao {
  private val __db: RoomDatabase

  private val insertAdapterOfUserReport: EntityInsertAdapter<UserReport>
  init {
    this.__db = __db
    // The sixteen columns, their placeholders and the bind positions below must stay aligned one
    // to one.
    this.insertAdapterOfUserReport = object : EntityInsertAdapter<UserReport>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `user_reports` (`id`,`userId`,`userName`,`userContact`,`inGameName`,`category`,`title`,`description`,`incidentTime`,`relatedId`,`status`,`priority`,`source`,`adminReply`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fourteen text fields are followed by two Long timestamps at positions 15 and 16, matching
      // createdAt and updatedAt in the column list.
      protected override fun bind(statement: SQLiteStatement, entity: UserReport) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.userName)
        statement.bindText(4, entity.userContact)
        statement.bindText(5, entity.inGameName)
        statement.bindText(6, entity.category)
        statement.bindText(7, entity.title)
        statement.bindText(8, entity.description)
        statement.bindText(9, entity.incidentTime)
        statement.bindText(10, entity.relatedId)
        statement.bindText(11, entity.status)
        statement.bindText(12, entity.priority)
        statement.bindText(13, entity.source)
        statement.bindText(14, entity.adminReply)
        statement.bindLong(15, entity.createdAt)
        statement.bindLong(16, entity.updatedAt)
      }
    }
  }

  public override fun getReportsByUser(userId: String): Flow<List<UserReport>> {
    val _sql: String = "SELECT * FROM user_reports WHERE userId = ? ORDER BY createdAt DESC"
    // With inTransaction false, this block re-runs each time user_reports is invalidated,
    // including by updateStatus and deleteById. Collectors therefore see status changes and
    // removals without asking again.
    return createFlow(__db, false, arrayOf("user_reports")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The first and only placeholder takes the user id. Column indices read later are 0-based,
        // while bind positions start at 1.
        _stmt.bindText(_argIndex, userId)
        // All sixteen indices are looked up by name once per run. getColumnIndexOrThrow throws if
        // the result lacks any of them, before a row is mapped.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfUserContact: Int = getColumnIndexOrThrow(_stmt, "userContact")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIncidentTime: Int = getColumnIndexOrThrow(_stmt, "incidentTime")
        val _columnIndexOfRelatedId: Int = getColumnIndexOrThrow(_stmt, "relatedId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfAdminReply: Int = getColumnIndexOrThrow(_stmt, "adminReply")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<UserReport> = mutableListOf()
        // Rows arrive newest first by createdAt. A user with no reports gets an empty list.
        while (_stmt.step()) {
          val _item: UserReport
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpUserContact: String
          _tmpUserContact = _stmt.getText(_columnIndexOfUserContact)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpIncidentTime: String
          _tmpIncidentTime = _stmt.getText(_columnIndexOfIncidentTime)
          val _tmpRelatedId: String
          _tmpRelatedId = _stmt.getText(_columnIndexOfRelatedId)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpAdminReply: String
          _tmpAdminReply = _stmt.getText(_columnIndexOfAdminReply)
          val _tmpCreatedAt: Long
          // createdAt and updatedAt are read as INTEGER Longs, unchanged from what bind wrote.
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The arguments are positional and must follow the UserReport constructor's parameter
          // order.
          _item = UserReport(_tmpId,_tmpUserId,_tmpUserName,_tmpUserContact,_tmpInGameName,_tmpCategory,_tmpTitle,_tmpDescription,_tmpIncidentTime,_tmpRelatedId,_tmpStatus,_tmpPriority,_tmpSource,_tmpAdminReply,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the statement on every run of the Flow, whether mapping
        // succeeds or throws.
        _stmt.close()
      }
    }
  }

  /**
   * All reports go in under one write transaction with REPLACE. A report already stored with the
   * same primary key is replaced whole, so a changed status or admin reply overwrites the old
   * values.
   */
  public override suspend fun insertAll(reports: List<UserReport>): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfUserReport.insert(_connection, reports)
  }

  /**
   * Changes only status and updatedAt and leaves every other column as stored. An id that matches
   * no row updates nothing and raises no error.
   */
  public override suspend fun updateStatus(id: String, status: String, updatedAt: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE user_reports SET status = ?, updatedAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The bind positions follow the placeholders' order in the SQL: status is 1, updatedAt is 2
      // and the id in WHERE is 3.
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, id)
      // A single step runs the UPDATE. The count of changed rows isn't read, so the caller gets
      // Unit either way.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Runs in a write transaction and removes at most the row with this id. An unknown id leaves the
   * table as it was.
   */
  public override suspend fun deleteById(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM user_reports WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // This step executes the DELETE. The finally block below still closes the statement if it
      // throws.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Reports no type converters, because every field is TEXT or INTEGER.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
