/*
 * Hand-written in the form Room's processor gives UserDao_Impl: TransactionDao over the
 * transactions table; both inserts share one INSERT OR REPLACE adapter.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.Transaction
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
public class TransactionDao_Impl(
  __db: RoomDatabase,
) : TransactionDao {
  private val __db: RoomDatabase

  private val insertAdapterOfTransaction: EntityInsertAdapter<Transaction>
  init {
    this.__db = __db
    // Both insert and insertAll use this adapter. The eight placeholders are filled in the column
    // order given in the SQL.
    this.insertAdapterOfTransaction = object : EntityInsertAdapter<Transaction>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `transactions` (`id`,`userId`,`type`,`amount`,`detail`,`timestamp`,`isPositive`,`status`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Transaction) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.type)
        statement.bindDouble(4, entity.amount)
        statement.bindText(5, entity.detail)
        statement.bindLong(6, entity.timestamp)
        // isPositive is stored as 1 or 0, and readTransactions turns it back into a Boolean with
        // != 0.
        val _tmp: Int = if (entity.isPositive) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindText(8, entity.status)
      }
    }
  }

  public override suspend fun getAllSync(): List<Transaction> {
    val _sql: String = "SELECT * FROM transactions"
    // The flags mean a read-only connection with no transaction. The call returns every stored
    // transaction once, for any user and in no set order.
    return performSuspending(__db, true, false) { _connection ->
      readTransactions(_connection.prepare(_sql))
    }
  }

  public override fun getTransactionsForUser(userId: String): Flow<List<Transaction>> {
    val _sql: String = "SELECT * FROM transactions WHERE userId = ? ORDER BY timestamp DESC"
    // Re-queries whenever the transactions table is invalidated. An insert for any user makes this
    // user's Flow re-run too, even if its list is unchanged.
    return createFlow(__db, false, arrayOf("transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The user id fills the single placeholder before readTransactions steps through the result.
      _stmt.bindText(1, userId)
      readTransactions(_stmt)
    }
  }

  /**
   * This method takes ownership of the prepared statement and closes it in finally, on both return
   * and throw.
   */
  private fun readTransactions(_stmt: SQLiteStatement): List<Transaction> {
    try {
      // Every index is resolved by name before stepping, so a missing column throws before any row
      // is read.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
      val _columnIndexOfDetail: Int = getColumnIndexOrThrow(_stmt, "detail")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfIsPositive: Int = getColumnIndexOrThrow(_stmt, "isPositive")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _result: MutableList<Transaction> = mutableListOf()
      // Each step produces one Transaction. No matching rows gives an empty list.
      while (_stmt.step()) {
        val _item: Transaction
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpUserId: String
        _tmpUserId = _stmt.getText(_columnIndexOfUserId)
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpAmount: Double
        _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
        val _tmpDetail: String
        _tmpDetail = _stmt.getText(_columnIndexOfDetail)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpIsPositive: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsPositive).toInt()
        // Only 0 reads as false. A stored 2 or -1 reads as true.
        _tmpIsPositive = _tmp != 0
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        // The arguments are positional and must follow the Transaction constructor's parameter
        // order.
        _item = Transaction(_tmpId,_tmpUserId,_tmpType,_tmpAmount,_tmpDetail,_tmpTimestamp,_tmpIsPositive,_tmpStatus)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * REPLACE deletes any stored row that clashes on the primary key and inserts the new one. A
   * transaction already written by the realtime listener is overwritten by the later write.
   */
  public override suspend fun insert(transaction: Transaction): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfTransaction.insert(_connection, transaction)
  }

  /**
   * Runs inside one write transaction, so an exception on any element rolls back every row
   * inserted by this call.
   */
  public override suspend fun insertAll(transactions: List<Transaction>): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfTransaction.insert(_connection, transactions)
  }

  public companion object {
    /**
     * Reports no type converters, because every field is TEXT, REAL or INTEGER.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
