/*
 * Hand-written in the form Room's processor gives UserDao_Impl: MatchStatDao over the
 * match_stats table. Inserts abort on a stored id, as the interface's plain @Insert asks.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.MatchStat
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
/**
 * Implements MatchStatDao on a RoomDatabase. Two Flow queries and one one-off read share
 * readMatchStats, and clearAll, insert and insertAll each write inside their own transaction.
 */
public class MatchStatDao_Impl(
  __db: RoomDatabase,
) : MatchStatDao {
  private val __db: RoomDatabase

  private val insertAdapterOfMatchStat: EntityInsertAdapter<MatchStat>
  init {
    this.__db = __db
    this.insertAdapterOfMatchStat = object : EntityInsertAdapter<MatchStat>() {
      // OR ABORT makes the statement fail and throw when a row clashes with a stored unique or
      // primary key, so a clashing stat raises an error instead of overwriting the stored row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `match_stats` (`id`,`tournamentId`,`tournamentTitle`,`game`,`userId`,`matchNo`,`position`,`kills`,`winnings`,`tokensEarned`,`timestamp`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind indexes follow the column list, from 1 for id through 12 for status. matchNo is bound
      // as text, not as a number.
      protected override fun bind(statement: SQLiteStatement, entity: MatchStat) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.tournamentId)
        statement.bindText(3, entity.tournamentTitle)
        statement.bindText(4, entity.game)
        statement.bindText(5, entity.userId)
        statement.bindText(6, entity.matchNo)
        statement.bindLong(7, entity.position.toLong())
        statement.bindLong(8, entity.kills.toLong())
        // winnings is bound as a double, while tokensEarned and the other Int columns are widened
        // to Long.
        statement.bindDouble(9, entity.winnings)
        statement.bindLong(10, entity.tokensEarned.toLong())
        // timestamp is already a Long and drives the DESC sort of both Flows.
        statement.bindLong(11, entity.timestamp)
        statement.bindText(12, entity.status)
      }
    }
  }

  /**
   * Runs again whenever match_stats is written, including writes to other users' rows, then keeps
   * only rows whose userId equals the argument exactly. An unknown userId yields an empty list.
   */
  public override fun getByUserId(userId: String): Flow<List<MatchStat>> {
    val _sql: String = "SELECT * FROM match_stats WHERE userId = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("match_stats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Every run prepares a new statement, so the captured userId is bound afresh each time.
      _stmt.bindText(1, userId)
      readMatchStats(_stmt)
    }
  }

  /**
   * Same sort as getByUserId but without the filter: newest first, so 2000 comes before 1000, and
   * rows with equal timestamps come in no set order.
   */
  public override fun getAll(): Flow<List<MatchStat>> {
    val _sql: String = "SELECT * FROM match_stats ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("match_stats")) { _connection ->
      readMatchStats(_connection.prepare(_sql))
    }
  }

  public override suspend fun getAllSync(): List<MatchStat> {
    val _sql: String = "SELECT * FROM match_stats"
    // Uses a read-only connection with no transaction, and the rows are not sorted.
    return performSuspending(__db, true, false) { _connection ->
      readMatchStats(_connection.prepare(_sql))
    }
  }

  /**
   * Decodes the remaining rows by column name and closes the statement in finally, so callers must
   * not use the statement afterwards.
   */
  private fun readMatchStats(_stmt: SQLiteStatement): List<MatchStat> {
    return try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTournamentId: Int = getColumnIndexOrThrow(_stmt, "tournamentId")
      val _columnIndexOfTournamentTitle: Int = getColumnIndexOrThrow(_stmt, "tournamentTitle")
      val _columnIndexOfGame: Int = getColumnIndexOrThrow(_stmt, "game")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfMatchNo: Int = getColumnIndexOrThrow(_stmt, "matchNo")
      val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
      val _columnIndexOfKills: Int = getColumnIndexOrThrow(_stmt, "kills")
      val _columnIndexOfWinnings: Int = getColumnIndexOrThrow(_stmt, "winnings")
      val _columnIndexOfTokensEarned: Int = getColumnIndexOrThrow(_stmt, "tokensEarned")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _result: MutableList<MatchStat> = mutableListOf()
      // If no row is found, the list stays empty, never null.
      while (_stmt.step()) {
        val _item: MatchStat
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpTournamentId: String
        _tmpTournamentId = _stmt.getText(_columnIndexOfTournamentId)
        val _tmpTournamentTitle: String
        _tmpTournamentTitle = _stmt.getText(_columnIndexOfTournamentTitle)
        val _tmpGame: String
        _tmpGame = _stmt.getText(_columnIndexOfGame)
        val _tmpUserId: String
        _tmpUserId = _stmt.getText(_columnIndexOfUserId)
        val _tmpMatchNo: String
        _tmpMatchNo = _stmt.getText(_columnIndexOfMatchNo)
        val _tmpPosition: Int
        _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
        val _tmpKills: Int
        _tmpKills = _stmt.getLong(_columnIndexOfKills).toInt()
        val _tmpWinnings: Double
        _tmpWinnings = _stmt.getDouble(_columnIndexOfWinnings)
        val _tmpTokensEarned: Int
        _tmpTokensEarned = _stmt.getLong(_columnIndexOfTokensEarned).toInt()
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        _item = MatchStat(_tmpId,_tmpTournamentId,_tmpTournamentTitle,_tmpGame,_tmpUserId,_tmpMatchNo,_tmpPosition,_tmpKills,_tmpWinnings,_tmpTokensEarned,_tmpTimestamp,_tmpStatus)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every user's stats, not just one user's. It runs in its own transaction, so a
   * following insertAll is a separate commit.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM match_stats"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * A key clash makes insert throw, and the transaction does not commit.
   */
  public override suspend fun insert(stat: MatchStat): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfMatchStat.insert(_connection, stat)
  }

  /**
   * All rows share one transaction, so one clash aborts the whole batch. For example, in a list of
   * three whose second row clashes, none of the three is kept.
   */
  public override suspend fun insertAll(stats: List<MatchStat>): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfMatchStat.insert(_connection, stats)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
