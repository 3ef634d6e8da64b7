/*
 * Hand-written in the form Room's processor gives UserDao_Impl: BannerDao over the banners
 * table. The column order is an SQL keyword, so it stays back-quoted in every statement.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.Banner
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
/**
 * Implements BannerDao on a RoomDatabase. clearAll and the two inserts each run in their own write
 * transaction. getAllSync reads once, and getAllBanners is a Flow that queries again on every
 * change to banners; both reads decode rows through readBanners.
 */
public class BannerDao_Impl(
  __db: RoomDatabase,
) : BannerDao {
  private val __db: RoomDatabase

  /**
   * Shared by insert and insertAll: the single-entity and list overloads of the adapter's insert
   * both bind through the same bind method below.
   */
  private val insertAdapterOfBanner: EntityInsertAdapter<Banner>
  init {
    this.__db = __db
    this.insertAdapterOfBanner = object : EntityInsertAdapter<Banner>() {
      // `order` is back-quoted here, as in the SELECT, because an unquoted order is parsed as the
      // ORDER keyword. OR REPLACE deletes any stored row that clashes on a unique or primary key
      // before writing the new one.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `banners` (`id`,`title`,`subtitle`,`imageUrl`,`badgeText`,`actionType`,`targetId`,`order`,`active`,`ctaText`,`gradientTheme`,`description`,`terms`,`validUntil`,`category`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Banner) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.subtitle)
        statement.bindText(4, entity.imageUrl)
        statement.bindText(5, entity.badgeText)
        statement.bindText(6, entity.actionType)
        statement.bindText(7, entity.targetId)
        // order is an Int widened to Long. ORDER BY `order` ASC later sorts on this stored number,
        // so 1 comes before 2 and negative values come first.
        statement.bindLong(8, entity.order.toLong())
        // active is stored as 1 or 0 and read back with != 0.
        val _tmp: Int = if (entity.active) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.ctaText)
        statement.bindText(11, entity.gradientTheme)
        statement.bindText(12, entity.description)
        statement.bindText(13, entity.terms)
        statement.bindText(14, entity.validUntil)
        statement.bindText(15, entity.category)
      }
    }
  }

  /**
   * Runs in its own transaction, separate from any insertAll that follows. Unless the caller wraps
   * both calls in one transaction, a getAllBanners collector may see the empty table between the
   * two commits.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM banners"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes one banner in its own transaction. The adapter's REPLACE turns the write into an
   * overwrite when a clashing key is already stored.
   */
  public override suspend fun insert(banner: Banner): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfBanner.insert(_connection, banner)
  }

  /**
   * The whole list goes through one transaction, so if any row fails, none of them are kept. An
   * empty list changes nothing.
   */
  public override suspend fun insertAll(banners: List<Banner>): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfBanner.insert(_connection, banners)
  }

  /**
   * The arguments true, false mean a read-only connection with no transaction. Without ORDER BY,
   * rows come back in whatever order SQLite returns them, unlike getAllBanners.
   */
  public override suspend fun getAllSync(): List<Banner> {
    val _sql: String = "SELECT * FROM banners"
    return performSuspending(__db, true, false) { _connection -> readBanners(_connection.prepare(_sql)) }
  }

  public override fun getAllBanners(): Flow<List<Banner>> {
    val _sql: String = "SELECT * FROM banners ORDER BY `order` ASC"
    // Each run prepares a fresh statement, and readBanners closes it, so no statement outlives a
    // single emission.
    return createFlow(__db, false, arrayOf("banners")) { _connection -> readBanners(_connection.prepare(_sql)) }
  }

  /**
   * Maps each remaining row to a Banner by column name. It closes the statement in finally,
   * whether the loop finishes or a lookup throws.
   */
  private fun readBanners(_stmt: SQLiteStatement): List<Banner> {
    return try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
      val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
      val _columnIndexOfBadgeText: Int = getColumnIndexOrThrow(_stmt, "badgeText")
      val _columnIndexOfActionType: Int = getColumnIndexOrThrow(_stmt, "actionType")
      val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
      // Looked up by the bare name order; the back quotes are only needed inside SQL text.
      val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
      val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
      val _columnIndexOfCtaText: Int = getColumnIndexOrThrow(_stmt, "ctaText")
      val _columnIndexOfGradientTheme: Int = getColumnIndexOrThrow(_stmt, "gradientTheme")
      val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
      val _columnIndexOfTerms: Int = getColumnIndexOrThrow(_stmt, "terms")
      val _columnIndexOfValidUntil: Int = getColumnIndexOrThrow(_stmt, "validUntil")
      val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
      // Stays empty if the first step returns false, so an empty table gives an empty list.
      val _result: MutableList<Banner> = mutableListOf()
      while (_stmt.step()) {
        val _item: Banner
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpSubtitle: String
        _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
        val _tmpImageUrl: String
        _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
        val _tmpBadgeText: String
        _tmpBadgeText = _stmt.getText(_columnIndexOfBadgeText)
        val _tmpActionType: String
        _tmpActionType = _stmt.getText(_columnIndexOfActionType)
        val _tmpTargetId: String
        _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
        val _tmpOrder: Int
        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
        val _tmpActive: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfActive).toInt()
        // Any nonzero stored value reads as active; for example, 2 gives true.
        _tmpActive = _tmp != 0
        val _tmpCtaText: String
        _tmpCtaText = _stmt.getText(_columnIndexOfCtaText)
        val _tmpGradientTheme: String
        _tmpGradientTheme = _stmt.getText(_columnIndexOfGradientTheme)
        val _tmpDescription: String
        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
        val _tmpTerms: String
        _tmpTerms = _stmt.getText(_columnIndexOfTerms)
        val _tmpValidUntil: String
        _tmpValidUntil = _stmt.getText(_columnIndexOfValidUntil)
        val _tmpCategory: String
        _tmpCategory = _stmt.getText(_columnIndexOfCategory)
        // Arguments are passed by position, so their order must match Banner's parameter list.
        _item = Banner(_tmpId,_tmpTitle,_tmpSubtitle,_tmpImageUrl,_tmpBadgeText,_tmpActionType,_tmpTargetId,_tmpOrder,_tmpActive,_tmpCtaText,_tmpGradientTheme,_tmpDescription,_tmpTerms,_tmpValidUntil,_tmpCategory)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every field maps with the built-in text, long and double calls.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
