/*
 * Hand-written in the form Room's processor gives UserDao_Impl: TournamentDao over the tournaments
 * table, 26 columns bound and read by position in schema order. Writes run in a write transaction
 * through performSuspending, one-shot reads on a read-only connection.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.Tournament
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST",
        "DEPRECATION")
/**
 * Every method funnels through the single RoomDatabase passed here. The two adapters are created
 * once in init and reused for every call.
 */
public class TournamentDao_Impl(
  __db: RoomDatabase,
) : TournamentDao {
  private val __db: RoomDatabase

  private val insertAdapterOfTournament: EntityInsertAdapter<Tournament>

  /**
   * This field holds the UPDATE adapter that update() uses. insert and insertAll share the other
   * adapter.
   */
  private val updateAdapterOfTournament: EntityDeleteOrUpdateAdapter<Tournament>
  init {
    this.__db = __db
    // The 26 columns and their placeholders must stay in the same order as the bind calls below. A
    // column missing from either side shifts every later value into the wrong column.
    this.insertAdapterOfTournament = object : EntityInsertAdapter<Tournament>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tournaments` (`id`,`title`,`game`,`prizePool`,`entryFee`,`maxSlots`,`filledSlots`,`joined`,`dateTimeStr`,`mapType`,`perspective`,`bannerIdx`,`roomId`,`roomPassword`,`rank1Prize`,`rank2Prize`,`rank3Prize`,`rank4To10Prize`,`killBounty`,`format`,`status`,`rules`,`matchCategory`,`matchMode`,`customRuleBadge`,`imageUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Booleans are written as INTEGER: joined true becomes 1 and false becomes 0. Ints are
      // widened to Long, and prizes and fees are bound as REAL.
      protected override fun bind(statement: SQLiteStatement, entity: Tournament) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.game)
        statement.bindDouble(4, entity.prizePool)
        statement.bindDouble(5, entity.entryFee)
        statement.bindLong(6, entity.maxSlots.toLong())
        statement.bindLong(7, entity.filledSlots.toLong())
        // This is the same 1/0 encoding that readTournaments decodes with != 0, so a value written
        // here reads back unchanged.
        val _tmp: Int = if (entity.joined) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.dateTimeStr)
        statement.bindText(10, entity.mapType)
        statement.bindText(11, entity.perspective)
        statement.bindLong(12, entity.bannerIdx.toLong())
        statement.bindText(13, entity.roomId)
        statement.bindText(14, entity.roomPassword)
        statement.bindDouble(15, entity.rank1Prize)
        statement.bindDouble(16, entity.rank2Prize)
        statement.bindDouble(17, entity.rank3Prize)
        statement.bindDouble(18, entity.rank4To10Prize)
        statement.bindDouble(19, entity.killBounty)
        statement.bindText(20, entity.format)
        statement.bindText(21, entity.status)
        statement.bindText(22, entity.rules)
        statement.bindText(23, entity.matchCategory)
        statement.bindText(24, entity.matchMode)
        statement.bindText(25, entity.customRuleBadge)
        statement.bindText(26, entity.imageUrl)
      }
    }
    // UPDATE OR ABORT aborts only the current statement on a constraint clash. Because it matches
    // by id, updating a tournament that isn't stored changes zero rows and raises no error.
    this.updateAdapterOfTournament = object : EntityDeleteOrUpdateAdapter<Tournament>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `tournaments` SET `id` = ?,`title` = ?,`game` = ?,`prizePool` = ?,`entryFee` = ?,`maxSlots` = ?,`filledSlots` = ?,`joined` = ?,`dateTimeStr` = ?,`mapType` = ?,`perspective` = ?,`bannerIdx` = ?,`roomId` = ?,`roomPassword` = ?,`rank1Prize` = ?,`rank2Prize` = ?,`rank3Prize` = ?,`rank4To10Prize` = ?,`killBounty` = ?,`format` = ?,`status` = ?,`rules` = ?,`matchCategory` = ?,`matchMode` = ?,`customRuleBadge` = ?,`imageUrl` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Tournament) {
        // Position 1 sets id to the entity's own id, and position 27 binds the same id for the
        // WHERE clause. The row's id therefore never changes through update.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.game)
        statement.bindDouble(4, entity.prizePool)
        statement.bindDouble(5, entity.entryFee)
        statement.bindLong(6, entity.maxSlots.toLong())
        statement.bindLong(7, entity.filledSlots.toLong())
        val _tmp: Int = if (entity.joined) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.dateTimeStr)
        statement.bindText(10, entity.mapType)
        statement.bindText(11, entity.perspective)
        statement.bindLong(12, entity.bannerIdx.toLong())
        statement.bindText(13, entity.roomId)
        statement.bindText(14, entity.roomPassword)
        statement.bindDouble(15, entity.rank1Prize)
        statement.bindDouble(16, entity.rank2Prize)
        statement.bindDouble(17, entity.rank3Prize)
        statement.bindDouble(18, entity.rank4To10Prize)
        statement.bindDouble(19, entity.killBounty)
        statement.bindText(20, entity.format)
        statement.bindText(21, entity.status)
        statement.bindText(22, entity.rules)
        statement.bindText(23, entity.matchCategory)
        statement.bindText(24, entity.matchMode)
        statement.bindText(25, entity.customRuleBadge)
        statement.bindText(26, entity.imageUrl)
        // This is the 27th placeholder, the one after the 26 SET values, which fills WHERE `id` =
        // ?.
        statement.bindText(27, entity.id)
      }
    }
  }

  public override suspend fun getById(id: String): Tournament? {
    val _sql: String = "SELECT * FROM tournaments WHERE id = ? LIMIT 1"
    // The flags mean a read-only connection (isReadOnly true) with no transaction (inTransaction
    // false), so this read doesn't take the write connection.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      _stmt.bindText(1, id)
      // LIMIT 1 keeps the list at zero or one item. firstOrNull turns an unknown id into null
      // rather than throwing.
      readTournaments(_stmt).firstOrNull()
    }
  }

  public override suspend fun getAllSync(): List<Tournament> {
    val _sql: String = "SELECT * FROM tournaments"
    // This is a one-shot read of every row on a read-only connection. The suspend call returns
    // once and doesn't watch the table.
    return performSuspending(__db, true, false) { _connection ->
      readTournaments(_connection.prepare(_sql))
    }
  }

  public override fun getAllTournaments(): Flow<List<Tournament>> {
    val _sql: String = "SELECT * FROM tournaments"
    // This Flow re-runs readTournaments whenever tournaments is invalidated, for example by an
    // insert, update or delete through this DAO. Each run prepares a fresh statement, which
    // readTournaments closes.
    return createFlow(__db, false, arrayOf("tournaments")) { _connection ->
      readTournaments(_connection.prepare(_sql))
    }
  }

  /**
   * This method is shared by all three reads. It takes ownership of the prepared, already-bound
   * statement and always closes it, so callers must not use the statement afterwards.
   */
  private fun readTournaments(_stmt: SQLiteStatement): List<Tournament> {
    return try {
      // All 26 indices are resolved by name before the first step. A result missing any of these
      // columns throws here, before any row is mapped.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfGame: Int = getColumnIndexOrThrow(_stmt, "game")
      val _columnIndexOfPrizePool: Int = getColumnIndexOrThrow(_stmt, "prizePool")
      val _columnIndexOfEntryFee: Int = getColumnIndexOrThrow(_stmt, "entryFee")
      val _columnIndexOfMaxSlots: Int = getColumnIndexOrThrow(_stmt, "maxSlots")
      val _columnIndexOfFilledSlots: Int = getColumnIndexOrThrow(_stmt, "filledSlots")
      val _columnIndexOfJoined: Int = getColumnIndexOrThrow(_stmt, "joined")
      val _columnIndexOfDateTimeStr: Int = getColumnIndexOrThrow(_stmt, "dateTimeStr")
      val _columnIndexOfMapType: Int = getColumnIndexOrThrow(_stmt, "mapType")
      val _columnIndexOfPerspective: Int = getColumnIndexOrThrow(_stmt, "perspective")
      val _columnIndexOfBannerIdx: Int = getColumnIndexOrThrow(_stmt, "bannerIdx")
      val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
      val _columnIndexOfRoomPassword: Int = getColumnIndexOrThrow(_stmt, "roomPassword")
      val _columnIndexOfRank1Prize: Int = getColumnIndexOrThrow(_stmt, "rank1Prize")
      val _columnIndexOfRank2Prize: Int = getColumnIndexOrThrow(_stmt, "rank2Prize")
      val _columnIndexOfRank3Prize: Int = getColumnIndexOrThrow(_stmt, "rank3Prize")
      val _columnIndexOfRank4To10Prize: Int = getColumnIndexOrThrow(_stmt, "rank4To10Prize")
      val _columnIndexOfKillBounty: Int = getColumnIndexOrThrow(_stmt, "killBounty")
      val _columnIndexOfFormat: Int = getColumnIndexOrThrow(_stmt, "format")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfRules: Int = getColumnIndexOrThrow(_stmt, "rules")
      val _columnIndexOfMatchCategory: Int = getColumnIndexOrThrow(_stmt, "matchCategory")
      val _columnIndexOfMatchMode: Int = getColumnIndexOrThrow(_stmt, "matchMode")
      val _columnIndexOfCustomRuleBadge: Int = getColumnIndexOrThrow(_stmt, "customRuleBadge")
      val _columnIndexOfImageUrl: Int = getColumnIndexOrThrow(_stmt, "imageUrl")
      val _result: MutableList<Tournament> = mutableListOf()
      // Each step maps one row. An empty table yields an empty list.
      while (_stmt.step()) {
        val _item: Tournament
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpGame: String
        _tmpGame = _stmt.getText(_columnIndexOfGame)
        val _tmpPrizePool: Double
        _tmpPrizePool = _stmt.getDouble(_columnIndexOfPrizePool)
        val _tmpEntryFee: Double
        _tmpEntryFee = _stmt.getDouble(_columnIndexOfEntryFee)
        val _tmpMaxSlots: Int
        // INTEGER columns come back as Long and are narrowed with toInt, which keeps the low 32
        // bits. A stored 4294967297 would read as 1.
        _tmpMaxSlots = _stmt.getLong(_columnIndexOfMaxSlots).toInt()
        val _tmpFilledSlots: Int
        _tmpFilledSlots = _stmt.getLong(_columnIndexOfFilledSlots).toInt()
        val _tmpJoined: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfJoined).toInt()
        // Any non-zero value counts as joined: a stored 2 reads as true, and only 0 reads as
        // false.
        _tmpJoined = _tmp != 0
        val _tmpDateTimeStr: String
        _tmpDateTimeStr = _stmt.getText(_columnIndexOfDateTimeStr)
        val _tmpMapType: String
        _tmpMapType = _stmt.getText(_columnIndexOfMapType)
        val _tmpPerspective: String
        _tmpPerspective = _stmt.getText(_columnIndexOfPerspective)
        val _tmpBannerIdx: Int
        _tmpBannerIdx = _stmt.getLong(_columnIndexOfBannerIdx).toInt()
        val _tmpRoomId: String
        _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
        val _tmpRoomPassword: String
        _tmpRoomPassword = _stmt.getText(_columnIndexOfRoomPassword)
        val _tmpRank1Prize: Double
        _tmpRank1Prize = _stmt.getDouble(_columnIndexOfRank1Prize)
        val _tmpRank2Prize: Double
        _tmpRank2Prize = _stmt.getDouble(_columnIndexOfRank2Prize)
        val _tmpRank3Prize: Double
        _tmpRank3Prize = _stmt.getDouble(_columnIndexOfRank3Prize)
        val _tmpRank4To10Prize: Double
        _tmpRank4To10Prize = _stmt.getDouble(_columnIndexOfRank4To10Prize)
        val _tmpKillBounty: Double
        _tmpKillBounty = _stmt.getDouble(_columnIndexOfKillBounty)
        val _tmpFormat: String
        _tmpFormat = _stmt.getText(_columnIndexOfFormat)
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpRules: String
        _tmpRules = _stmt.getText(_columnIndexOfRules)
        val _tmpMatchCategory: String
        _tmpMatchCategory = _stmt.getText(_columnIndexOfMatchCategory)
        val _tmpMatchMode: String
        _tmpMatchMode = _stmt.getText(_columnIndexOfMatchMode)
        val _tmpCustomRuleBadge: String
        _tmpCustomRuleBadge = _stmt.getText(_columnIndexOfCustomRuleBadge)
        val _tmpImageUrl: String
        _tmpImageUrl = _stmt.getText(_columnIndexOfImageUrl)
        // The arguments are positional, so their order must match the Tournament constructor's
        // parameter order, not the column order in the table.
        _item = Tournament(_tmpId,_tmpTitle,_tmpGame,_tmpPrizePool,_tmpEntryFee,_tmpMaxSlots,_tmpFilledSlots,_tmpJoined,_tmpDateTimeStr,_tmpMapType,_tmpPerspective,_tmpBannerIdx,_tmpRoomId,_tmpRoomPassword,_tmpRank1Prize,_tmpRank2Prize,_tmpRank3Prize,_tmpRank4To10Prize,_tmpKillBounty,_tmpFormat,_tmpStatus,_tmpRules,_tmpMatchCategory,_tmpMatchMode,_tmpCustomRuleBadge,_tmpImageUrl)
        _result.add(_item)
      }
      _result
    } finally {
      // This closes the statement on success and on any exception from the mapping above.
      _stmt.close()
    }
  }

  /**
   * Inserts inside a write transaction. With REPLACE, an existing row with the same id is deleted
   * and the new one inserted, so every column takes the new values.
   */
  public override suspend fun insert(tournament: Tournament): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfTournament.insert(_connection, tournament)
  }

  /**
   * The whole list is written in one transaction, so an exception partway rolls back every row of
   * this call. An empty list writes nothing.
   */
  public override suspend fun insertAll(tournaments: List<Tournament>): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapterOfTournament.insert(_connection, tournaments)
  }

  /**
   * handle returns the number of rows changed, and this method discards that count. Callers can't
   * tell a missing id from a successful update.
   */
  public override suspend fun update(tournament: Tournament): Unit = performSuspending(__db, false, true) {
      _connection ->
    updateAdapterOfTournament.handle(_connection, tournament)
  }

  /**
   * Deleting an id that isn't stored affects no rows and doesn't fail.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM tournaments WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // One step runs the DELETE; a statement with no result rows finishes in that step.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Reports no type converters, because all 26 fields map directly to TEXT, REAL or INTEGER.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
