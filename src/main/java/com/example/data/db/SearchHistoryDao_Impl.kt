/*
 * Hand-written in the form Room's processor gives UserDao_Impl: SearchHistoryDao over the
 * search_history table; the Flow re-runs its query whenever the table changes.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.SearchHistory
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Suppresses the lint and compiler warnings that the underscore-heavy naming and unchecked casts
 * in this class would otherwise raise.
 */
@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
/**
 * Every query and write below runs against this one RoomDatabase, which hands out the connections
 * each block receives.
 */
public class SearchHistoryDao_Impl(
  __db: RoomDatabase,
) : SearchHistoryDao {
  private val __db: RoomDatabase

  private val insertAdapterOfSearchHistory: EntityInsertAdapter<SearchHistory>
  init {
    this.__db = __db
    // The adapter is built once per DAO. It binds the entity's three fields to placeholders 1 to 3
    // in the same order as the column list, so a new column must be added to both the SQL and
    // bind.
    this.insertAdapterOfSearchHistory = object : EntityInsertAdapter<SearchHistory>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `search_history` (`userId`,`query`,`timestamp`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SearchHistory) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.query)
        statement.bindLong(3, entity.timestamp)
      }
    }
  }

  /**
   * The flags mean a writable connection (isReadOnly false) inside a transaction (inTransaction
   * true). REPLACE only acts when the new row clashes with a primary-key or unique constraint of
   * search_history; otherwise a further row is added.
   */
  public override suspend fun insert(search: SearchHistory): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfSearchHistory.insert(_connection, search)
  }

  public override fun getRecentSearches(userId: String): Flow<List<SearchHistory>> {
    val _sql: String = "SELECT * FROM search_history WHERE userId = ? ORDER BY timestamp DESC"
    // With inTransaction false, this block re-runs on every invalidation of search_history. An
    // insert for any user therefore makes every collector re-query and receive a fresh list.
    return createFlow(__db, false, arrayOf("search_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bind positions start at 1, while the column indices read below are 0-based positions in
        // the result row.
        _stmt.bindText(_argIndex, userId)
        // Indices are resolved by name once, before stepping. getColumnIndexOrThrow throws if the
        // result lacks a column, so a schema drift fails here instead of reading the wrong field.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfQuery: Int = getColumnIndexOrThrow(_stmt, "query")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<SearchHistory> = mutableListOf()
        // Each step moves to the next row and returns false after the last one. A user with no
        // searches gets an empty list, not null.
        while (_stmt.step()) {
          val _item: SearchHistory
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpQuery: String
          _tmpQuery = _stmt.getText(_columnIndexOfQuery)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = SearchHistory(_tmpUserId,_tmpQuery,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a read or the item mapping
        // throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Reports no type converters, because every field maps directly to TEXT or INTEGER.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
