/*
 * Hand-written in the form Room's processor gives UserDao_Impl: MissionDao over the missions
 * table. Inserts abort on a stored id, as the interface's plain @Insert asks; update matches by id.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.Mission
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
/**
 * Implements MissionDao on a RoomDatabase with separate insert and update adapters. Reads come
 * back as Flows or as a single lookup, both through readMissions, and each write runs in its own
 * write transaction.
 */
public class MissionDao_Impl(
  __db: RoomDatabase,
) : MissionDao {
  private val __db: RoomDatabase

  /**
   * Binds a Mission to INSERT OR ABORT, so inserting a mission that clashes with a stored key
   * throws rather than replacing it. To change a stored mission, callers use update.
   */
  private val insertAdapterOfMission: EntityInsertAdapter<Mission>

  /**
   * Binds a Mission to an UPDATE keyed on id. A mission whose id is not stored matches no row and
   * changes nothing.
   */
  private val updateAdapterOfMission: EntityDeleteOrUpdateAdapter<Mission>
  init {
    this.__db = __db
    this.insertAdapterOfMission = object : EntityInsertAdapter<Mission>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `missions` (`id`,`title`,`description`,`target`,`progress`,`rewardCurrency`,`isCompleted`,`isClaimed`,`category`,`periodKey`,`badge`,`actionType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the same twelve columns, in the same order, as the update adapter's first twelve
      // bindings. Keep both lists in step whenever a column changes.
      protected override fun bind(statement: SQLiteStatement, entity: Mission) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindLong(4, entity.target.toLong())
        statement.bindLong(5, entity.progress.toLong())
        statement.bindDouble(6, entity.rewardCurrency)
        // isCompleted and isClaimed are each stored as 1 or 0 and read back with != 0.
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.isClaimed) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        statement.bindText(9, entity.category)
        statement.bindText(10, entity.periodKey)
        statement.bindText(11, entity.badge)
        statement.bindText(12, entity.actionType)
      }
    }
    this.updateAdapterOfMission = object : EntityDeleteOrUpdateAdapter<Mission>() {
      // The SET list includes id itself. Because the same id is bound in both SET and WHERE, the
      // matched row keeps its id.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `missions` SET `id` = ?,`title` = ?,`description` = ?,`target` = ?,`progress` = ?,`rewardCurrency` = ?,`isCompleted` = ?,`isClaimed` = ?,`category` = ?,`periodKey` = ?,`badge` = ?,`actionType` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Mission) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindLong(4, entity.target.toLong())
        statement.bindLong(5, entity.progress.toLong())
        statement.bindDouble(6, entity.rewardCurrency)
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.isClaimed) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        statement.bindText(9, entity.category)
        statement.bindText(10, entity.periodKey)
        statement.bindText(11, entity.badge)
        statement.bindText(12, entity.actionType)
        // Index 13 is the WHERE placeholder. Binding entity.id here means the matched row is the
        // one with this mission's own id, so update cannot rename a mission.
        statement.bindText(13, entity.id)
      }
    }
  }

  public override fun getAllMissions(): Flow<List<Mission>> {
    // Sorted by id ascending, and the query runs again after each committed write to missions.
    val _sql: String = "SELECT * FROM missions ORDER BY id ASC"
    return createFlow(__db, false, arrayOf("missions")) { _connection ->
      readMissions(_connection.prepare(_sql))
    }
  }

  /**
   * Uses a read-only connection with no transaction. readMissions reads every matching row, and
   * firstOrNull returns null when none match or the first row when several do.
   */
  public override suspend fun getMissionById(id: String): Mission? {
    val _sql: String = "SELECT * FROM missions WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      _stmt.bindText(1, id)
      // The statement is already bound; readMissions steps through it and closes it.
      readMissions(_stmt).firstOrNull()
    }
  }

  /**
   * Matches category exactly. A category with no missions gives an empty list, and the Flow still
   * runs again on any write to missions.
   */
  public override fun getMissionsByCategory(category: String): Flow<List<Mission>> {
    val _sql: String = "SELECT * FROM missions WHERE category = ? ORDER BY id ASC"
    return createFlow(__db, false, arrayOf("missions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      _stmt.bindText(1, category)
      readMissions(_stmt)
    }
  }

  /**
   * Decodes the remaining rows into Mission objects by column name and closes the statement in
   * finally, even when a lookup throws.
   */
  private fun readMissions(_stmt: SQLiteStatement): List<Mission> {
    return try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "target")
      val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
      val _columnIndexOfRewardCurrency: Int = getColumnIndexOrThrow(_stmt, "rewardCurrency")
      val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
      val _columnIndexOfIsClaimed: Int = getColumnIndexOrThrow(_stmt, "isClaimed")
      val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
      val _columnIndexOfPeriodKey: Int = getColumnIndexOrThrow(_stmt, "periodKey")
      val _columnIndexOfBadge: Int = getColumnIndexOrThrow(_stmt, "badge")
      val _columnIndexOfActionType: Int = getColumnIndexOrThrow(_stmt, "actionType")
      val _result: MutableList<Mission> = mutableListOf()
      while (_stmt.step()) {
        val _item: Mission
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpDescription: String
        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        val _tmpTarget: Int
        _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
        val _tmpProgress: Int
        _tmpProgress = _stmt.getLong(_columnIndexOfProgress).toInt()
        val _tmpRewardCurrency: Double
        _tmpRewardCurrency = _stmt.getDouble(_columnIndexOfRewardCurrency)
        val _tmpIsCompleted: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
        // Any nonzero stored value counts as completed; for example, 2 gives true.
        _tmpIsCompleted = _tmp != 0
        val _tmpIsClaimed: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsClaimed).toInt()
        // Decoded the same way as isCompleted: 0 is false and any other value is true.
        _tmpIsClaimed = _tmp_1 != 0
        val _tmpCategory: String
        _tmpCategory = _stmt.getText(_columnIndexOfCategory)
        val _tmpPeriodKey: String
        _tmpPeriodKey = _stmt.getText(_columnIndexOfPeriodKey)
        val _tmpBadge: String
        _tmpBadge = _stmt.getText(_columnIndexOfBadge)
        val _tmpActionType: String
        _tmpActionType = _stmt.getText(_columnIndexOfActionType)
        // Arguments are passed by position, so their order must match Mission's parameter list.
        _item = Mission(_tmpId,_tmpTitle,_tmpDescription,_tmpTarget,_tmpProgress,_tmpRewardCurrency,_tmpIsCompleted,_tmpIsClaimed,_tmpCategory,_tmpPeriodKey,_tmpBadge,_tmpActionType)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties the table in one transaction, and every missions Flow then emits an empty list.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM missions"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM missions WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The statement has a single placeholder, so the index stays 1.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Runs in its own transaction, which does not commit if the adapter throws on a key clash.
   */
  public override suspend fun insert(mission: Mission): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfMission.insert(_connection, mission)
  }

  /**
   * One transaction covers the whole list, so a clash on any row leaves none of the batch stored.
   */
  public override suspend fun insertAll(missions: List<Mission>): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfMission.insert(_connection, missions)
  }

  /**
   * handle runs the UPDATE for this one mission. Its affected-row count is dropped because the
   * function returns Unit, so a mission whose id is not stored passes silently.
   */
  public override suspend fun update(mission: Mission): Unit = performSuspending(__db, false, true) {
      _connection ->
    updateAdapterOfMission.handle(_connection, mission)
  }

  public companion object {
    /**
     * The list is empty because every field uses the built-in text, long and double bindings.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
