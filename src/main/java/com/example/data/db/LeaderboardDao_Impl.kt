/*
 * Hand-written in the form Room's processor gives UserDao_Impl: LeaderboardDao over the
 * leaderboard table, keyed by rank, so a player written at a stored rank replaces that row.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.LeaderboardPlayer
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
/**
 * Implements LeaderboardDao on a RoomDatabase. clearAll and insertAll write in separate
 * transactions, while getAllSync and the getLeaderboard Flow both decode rows through readPlayers.
 */
public class LeaderboardDao_Impl(
  __db: RoomDatabase,
) : LeaderboardDao {
  private val __db: RoomDatabase

  private val insertAdapterOfLeaderboardPlayer: EntityInsertAdapter<LeaderboardPlayer>
  init {
    this.__db = __db
    // OR REPLACE deletes any stored row that clashes on a unique or primary key before writing the
    // new one. If rank is such a key, a list holding two players at rank 3 leaves only the later
    // one.
    this.insertAdapterOfLeaderboardPlayer = object : EntityInsertAdapter<LeaderboardPlayer>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `leaderboard` (`rank`,`username`,`totalWinnings`,`tokens`,`avatarIdx`,`avatarUrl`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LeaderboardPlayer) {
        // rank fills the first placeholder, matching its first place in the column list, and is
        // widened to Long for binding.
        statement.bindLong(1, entity.rank.toLong())
        statement.bindText(2, entity.username)
        // totalWinnings is bound as a double, so it keeps fractions such as 12.5 but is subject to
        // floating-point rounding.
        statement.bindDouble(3, entity.totalWinnings)
        statement.bindLong(4, entity.tokens.toLong())
        statement.bindLong(5, entity.avatarIdx.toLong())
        statement.bindText(6, entity.avatarUrl)
      }
    }
  }

  /**
   * Empties the table inside its own write transaction. If the getLeaderboard Flow runs before the
   * next insertAll commits, it emits an empty list.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM leaderboard"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun getAllSync(): List<LeaderboardPlayer> {
    val _sql: String = "SELECT * FROM leaderboard"
    // Read-only, with no transaction and no ORDER BY; callers that need rank order use
    // getLeaderboard.
    return performSuspending(__db, true, false) { _connection -> readPlayers(_connection.prepare(_sql)) }
  }

  public override fun getLeaderboard(): Flow<List<LeaderboardPlayer>> {
    val _sql: String = "SELECT * FROM leaderboard ORDER BY `rank` ASC"
    // Queries again after every committed write to leaderboard and sorts by rank, so 1 comes
    // before 2.
    return createFlow(__db, false, arrayOf("leaderboard")) { _connection -> readPlayers(_connection.prepare(_sql)) }
  }

  /**
   * Decodes all remaining rows by column name and always closes the statement, even when a lookup
   * throws.
   */
  private fun readPlayers(_stmt: SQLiteStatement): List<LeaderboardPlayer> {
    return try {
      val _columnIndexOfRank: Int = getColumnIndexOrThrow(_stmt, "rank")
      val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
      val _columnIndexOfTotalWinnings: Int = getColumnIndexOrThrow(_stmt, "totalWinnings")
      val _columnIndexOfTokens: Int = getColumnIndexOrThrow(_stmt, "tokens")
      val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
      val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
      val _result: MutableList<LeaderboardPlayer> = mutableListOf()
      while (_stmt.step()) {
        val _item: LeaderboardPlayer
        val _tmpRank: Int
        _tmpRank = _stmt.getLong(_columnIndexOfRank).toInt()
        val _tmpUsername: String
        _tmpUsername = _stmt.getText(_columnIndexOfUsername)
        val _tmpTotalWinnings: Double
        _tmpTotalWinnings = _stmt.getDouble(_columnIndexOfTotalWinnings)
        val _tmpTokens: Int
        // Values written as Int come back unchanged. A larger stored number would keep only its
        // low 32 bits after toInt.
        _tmpTokens = _stmt.getLong(_columnIndexOfTokens).toInt()
        val _tmpAvatarIdx: Int
        _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
        val _tmpAvatarUrl: String
        _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
        _item = LeaderboardPlayer(_tmpRank,_tmpUsername,_tmpTotalWinnings,_tmpTokens,_tmpAvatarIdx,_tmpAvatarUrl)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The whole list uses one transaction, so if any row throws, none are kept.
   */
  public override suspend fun insertAll(players: List<LeaderboardPlayer>): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfLeaderboardPlayer.insert(_connection, players)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
