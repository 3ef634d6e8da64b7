/*
 * Stores and reads tournament participant rows in the SQLite table tournament_participants through
 * Room, mapping each row to and from a TournamentParticipant with eighteen columns. Writes run
 * through performSuspending inside a write transaction. Single and bulk inserts share one insert
 * adapter, and removals use DELETE statements prepared on the spot. Reads come in two shapes: Flow
 * queries built with createFlow, which re-run whenever Room reports a change to the table, and
 * suspending one-shot queries that run once on a read-only connection. Every read prepares its
 * statement on the connection it is given, binds parameters by position, looks up column indices
 * by name, steps through the rows and closes the statement in a finally block.
 */
package com.example.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.TournamentParticipant
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements TournamentParticipantDao over one RoomDatabase; each method borrows a connection for
 * a single statement, so no cursor or connection is kept between calls and callers need no
 * particular call order.
 */
@Suppress("UNCHECKED_CAST")
class TournamentParticipantDao_Impl(
  private val __db: RoomDatabase,
) : TournamentParticipantDao {
  /**
   * Shared by insert and insertAll, so both use the same SQL and the same mapping from fields to
   * parameters; the adapter prepares the statement, calls bind once per entity and steps it.
   */
  private val __insertAdapterOfTournamentParticipant: EntityInsertAdapter<TournamentParticipant> = object : EntityInsertAdapter<TournamentParticipant>() {
    // INSERT OR REPLACE means a row that collides with an existing one on the primary key or a
    // unique constraint deletes the old row and writes the new one, so inserting the same
    // participant twice updates it rather than failing. The column order here must match the
    // indices in bind: column 7 is slotNumber, so bind index 7 must carry slotNumber.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tournament_participants` (`id`,`tournamentId`,`userId`,`username`,`inGameName`,`characterId`,`slotNumber`,`teamName`,`registeredAt`,`ticketCode`,`avatarUrl`,`avatarIdx`,`bio`,`matchesPlayed`,`totalWins`,`totalKills`,`isFounder`,`founderTier`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Parameters are 1-based and follow the column list above. No field is bound as null, so every
    // column receives a value from the entity.
    protected override fun bind(statement: SQLiteStatement, entity: TournamentParticipant) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.tournamentId)
      statement.bindText(3, entity.userId)
      statement.bindText(4, entity.username)
      statement.bindText(5, entity.inGameName)
      statement.bindText(6, entity.characterId)
      // slotNumber is an Int widened with toLong for bindLong; readers narrow it back with toInt,
      // so any Int value comes back unchanged.
      statement.bindLong(7, entity.slotNumber.toLong())
      statement.bindText(8, entity.teamName)
      // registeredAt is already a Long and is bound with its full 64 bits.
      statement.bindLong(9, entity.registeredAt)
      statement.bindText(10, entity.ticketCode)
      statement.bindText(11, entity.avatarUrl)
      // avatarIdx and the three counters below are widened the same way; values written through
      // this adapter always fit back into an Int when read.
      statement.bindLong(12, entity.avatarIdx.toLong())
      statement.bindText(13, entity.bio)
      statement.bindLong(14, entity.matchesPlayed.toLong())
      statement.bindLong(15, entity.totalWins.toLong())
      statement.bindLong(16, entity.totalKills.toLong())
      // The Boolean is stored as the integer 1 for true and 0 for false; readers turn it back with
      // a nonzero test, so a stored 1 reads as true and 0 as false.
      val _tmp: Int = if (entity.isFounder) 1 else 0
      statement.bindLong(17, _tmp.toLong())
      // founderTier takes index 18, matching the eighteenth ? in the SQL; adding a column means
      // changing the SQL, this method and every reader together.
      statement.bindText(18, entity.founderTier)
    }
  }

  /**
   * Writes one participant in a write transaction (read-only false, in-transaction true). Because
   * the adapter uses INSERT OR REPLACE, an existing key is overwritten; the call returns nothing,
   * not a row id.
   */
  public override suspend fun insert(participant: TournamentParticipant): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTournamentParticipant.insert(_connection, participant)
  }

  /**
   * Inserts the elements in list order within one transaction, so a failure partway through rolls
   * back the rows written earlier in the same call; an empty list writes nothing. Duplicates
   * inside the list resolve through OR REPLACE, so the last element with a given key wins.
   */
  public override suspend fun insertAll(participants: List<TournamentParticipant>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTournamentParticipant.insert(_connection, participants)
  }

  /**
   * Returns a cold Flow that runs the query when collected and again whenever Room's invalidation
   * tracker reports a write to tournament_participants, emitting a new list each time. The tracker
   * watches the whole table, so a write to another tournament's rows also re-runs this query, even
   * if the emitted list comes out the same.
   */
  public override fun getParticipantsByTournament(tournamentId: String): Flow<List<TournamentParticipant>> {
    // Rows come back ordered by slotNumber ascending, so slots 3, 1, 2 are returned as 1, 2, 3;
    // rows with equal slotNumber have no defined order relative to each other.
    val _sql: String = "SELECT * FROM tournament_participants WHERE tournamentId = ? ORDER BY slotNumber ASC"
    // The false argument means the query is not wrapped in a transaction; the array names the
    // table whose changes cause a re-run.
    return createFlow(__db, false, arrayOf("tournament_participants")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding by position keeps the id out of the SQL text; index 1 is the single ? in the
        // WHERE clause.
        _stmt.bindText(1, tournamentId)
        // Indices are looked up by column name once, before stepping, so the loop does no name
        // lookups and the mapping does not depend on the column order SELECT * produces; a missing
        // column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTournamentId: Int = getColumnIndexOrThrow(_stmt, "tournamentId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfCharacterId: Int = getColumnIndexOrThrow(_stmt, "characterId")
        val _columnIndexOfSlotNumber: Int = getColumnIndexOrThrow(_stmt, "slotNumber")
        val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "teamName")
        val _columnIndexOfRegisteredAt: Int = getColumnIndexOrThrow(_stmt, "registeredAt")
        val _columnIndexOfTicketCode: Int = getColumnIndexOrThrow(_stmt, "ticketCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        // Stays empty when no row matches, so the Flow emits an empty list rather than null.
        val _result: MutableList<TournamentParticipant> = mutableListOf()
        // step returns true while a row is available and false after the last one, so each pass
        // maps exactly one row.
        while (_stmt.step()) {
          val _item: TournamentParticipant
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTournamentId: String
          _tmpTournamentId = _stmt.getText(_columnIndexOfTournamentId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpCharacterId: String
          _tmpCharacterId = _stmt.getText(_columnIndexOfCharacterId)
          val _tmpSlotNumber: Int
          // Integer columns are read as Long and narrowed with toInt, which keeps the low 32 bits:
          // a stored 42 reads as 42, while 2147483648 would read as -2147483648.
          _tmpSlotNumber = _stmt.getLong(_columnIndexOfSlotNumber).toInt()
          val _tmpTeamName: String
          _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
          val _tmpRegisteredAt: Long
          // registeredAt is read as the full Long with no narrowing.
          _tmpRegisteredAt = _stmt.getLong(_columnIndexOfRegisteredAt)
          val _tmpTicketCode: String
          _tmpTicketCode = _stmt.getText(_columnIndexOfTicketCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpIsFounder: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          // Any nonzero value counts as true, so a stored 2 would also read as true; only 0 reads
          // as false.
          _tmpIsFounder = _tmp != 0
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          // Arguments are positional and must follow the TournamentParticipant constructor order;
          // if the constructor is reordered and this call is not, values land in the wrong fields,
          // with no compile error when neighbouring parameters share a type.
          _item = TournamentParticipant(_tmpId,_tmpTournamentId,_tmpUserId,_tmpUsername,_tmpInGameName,_tmpCharacterId,_tmpSlotNumber,_tmpTeamName,_tmpRegisteredAt,_tmpTicketCode,_tmpAvatarUrl,_tmpAvatarIdx,_tmpBio,_tmpMatchesPlayed,_tmpTotalWins,_tmpTotalKills,_tmpIsFounder,_tmpFounderTier)
          _result.add(_item)
        }
        // The last expression of the block becomes the value the Flow emits.
        _result
      } finally {
        // Closing in finally releases the statement even when binding, a column lookup or the
        // mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and ordering as getParticipantsByTournament, but it runs once as a suspending call
   * on a read-only connection (read-only true, in-transaction false); writes made later do not
   * change the returned list.
   */
  public override suspend fun getParticipantsByTournamentSync(tournamentId: String): List<TournamentParticipant> {
    val _sql: String = "SELECT * FROM tournament_participants WHERE tournamentId = ? ORDER BY slotNumber ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // If tournamentId matches no row, the loop never runs and the call returns an empty list.
        _stmt.bindText(1, tournamentId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTournamentId: Int = getColumnIndexOrThrow(_stmt, "tournamentId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfCharacterId: Int = getColumnIndexOrThrow(_stmt, "characterId")
        val _columnIndexOfSlotNumber: Int = getColumnIndexOrThrow(_stmt, "slotNumber")
        val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "teamName")
        val _columnIndexOfRegisteredAt: Int = getColumnIndexOrThrow(_stmt, "registeredAt")
        val _columnIndexOfTicketCode: Int = getColumnIndexOrThrow(_stmt, "ticketCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        val _result: MutableList<TournamentParticipant> = mutableListOf()
        while (_stmt.step()) {
          val _item: TournamentParticipant
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTournamentId: String
          _tmpTournamentId = _stmt.getText(_columnIndexOfTournamentId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpCharacterId: String
          _tmpCharacterId = _stmt.getText(_columnIndexOfCharacterId)
          val _tmpSlotNumber: Int
          _tmpSlotNumber = _stmt.getLong(_columnIndexOfSlotNumber).toInt()
          val _tmpTeamName: String
          _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
          val _tmpRegisteredAt: Long
          _tmpRegisteredAt = _stmt.getLong(_columnIndexOfRegisteredAt)
          val _tmpTicketCode: String
          _tmpTicketCode = _stmt.getText(_columnIndexOfTicketCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpIsFounder: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp != 0
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          // Uses the same positional order as the Flow reader above, so both must change together
          // if the constructor changes.
          _item = TournamentParticipant(_tmpId,_tmpTournamentId,_tmpUserId,_tmpUsername,_tmpInGameName,_tmpCharacterId,_tmpSlotNumber,_tmpTeamName,_tmpRegisteredAt,_tmpTicketCode,_tmpAvatarUrl,_tmpAvatarIdx,_tmpBio,_tmpMatchesPlayed,_tmpTotalWins,_tmpTotalKills,_tmpIsFounder,_tmpFounderTier)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every row of the table with no filter and no ORDER BY, so the list order is whatever
   * SQLite returns and should not be relied on; the whole table is held in memory at once.
   */
  public override suspend fun getAllSync(): List<TournamentParticipant> {
    val _sql: String = "SELECT * FROM tournament_participants"
    // Runs once on a read-only connection; the result is a list of newly built objects that later
    // writes leave unchanged.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // No parameters are bound because the SQL has no placeholders, so the column lookups come
        // straight after preparing.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTournamentId: Int = getColumnIndexOrThrow(_stmt, "tournamentId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfCharacterId: Int = getColumnIndexOrThrow(_stmt, "characterId")
        val _columnIndexOfSlotNumber: Int = getColumnIndexOrThrow(_stmt, "slotNumber")
        val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "teamName")
        val _columnIndexOfRegisteredAt: Int = getColumnIndexOrThrow(_stmt, "registeredAt")
        val _columnIndexOfTicketCode: Int = getColumnIndexOrThrow(_stmt, "ticketCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        val _result: MutableList<TournamentParticipant> = mutableListOf()
        while (_stmt.step()) {
          val _item: TournamentParticipant
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTournamentId: String
          _tmpTournamentId = _stmt.getText(_columnIndexOfTournamentId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpCharacterId: String
          _tmpCharacterId = _stmt.getText(_columnIndexOfCharacterId)
          val _tmpSlotNumber: Int
          _tmpSlotNumber = _stmt.getLong(_columnIndexOfSlotNumber).toInt()
          val _tmpTeamName: String
          _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
          val _tmpRegisteredAt: Long
          _tmpRegisteredAt = _stmt.getLong(_columnIndexOfRegisteredAt)
          val _tmpTicketCode: String
          _tmpTicketCode = _stmt.getText(_columnIndexOfTicketCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpIsFounder: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp != 0
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          _item = TournamentParticipant(_tmpId,_tmpTournamentId,_tmpUserId,_tmpUsername,_tmpInGameName,_tmpCharacterId,_tmpSlotNumber,_tmpTeamName,_tmpRegisteredAt,_tmpTicketCode,_tmpAvatarUrl,_tmpAvatarIdx,_tmpBio,_tmpMatchesPlayed,_tmpTotalWins,_tmpTotalKills,_tmpIsFounder,_tmpFounderTier)
          // Each mapped row is appended in step order, so the list follows the order SQLite
          // produced.
          _result.add(_item)
        }
        _result
      } finally {
        // The close in finally also runs when a column lookup throws, so a schema mismatch does
        // not leave the statement open.
        _stmt.close()
      }
    }
  }

  /**
   * Watches one participant by tournament and user. The Flow emits the mapped row, or null when no
   * row matches, and emits again after every write to the table, so deleting that row makes it
   * emit null.
   */
  public override fun getParticipant(tournamentId: String, userId: String): Flow<TournamentParticipant?> {
    // LIMIT 1 returns at most one row; with no ORDER BY, if several rows share the tournamentId
    // and userId, SQLite returns whichever it reaches first.
    val _sql: String = "SELECT * FROM tournament_participants WHERE tournamentId = ? AND userId = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("tournament_participants")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameters bind in the order their placeholders appear, tournamentId first and then
        // userId; swapping them would search for the user id as a tournament id.
        _stmt.bindText(1, tournamentId)
        _stmt.bindText(2, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTournamentId: Int = getColumnIndexOrThrow(_stmt, "tournamentId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfCharacterId: Int = getColumnIndexOrThrow(_stmt, "characterId")
        val _columnIndexOfSlotNumber: Int = getColumnIndexOrThrow(_stmt, "slotNumber")
        val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "teamName")
        val _columnIndexOfRegisteredAt: Int = getColumnIndexOrThrow(_stmt, "registeredAt")
        val _columnIndexOfTicketCode: Int = getColumnIndexOrThrow(_stmt, "ticketCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        // Declared without a value and assigned in exactly one branch below, so the compiler
        // checks that both paths set it.
        val _result: TournamentParticipant?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTournamentId: String
          _tmpTournamentId = _stmt.getText(_columnIndexOfTournamentId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpCharacterId: String
          _tmpCharacterId = _stmt.getText(_columnIndexOfCharacterId)
          val _tmpSlotNumber: Int
          _tmpSlotNumber = _stmt.getLong(_columnIndexOfSlotNumber).toInt()
          val _tmpTeamName: String
          _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
          val _tmpRegisteredAt: Long
          _tmpRegisteredAt = _stmt.getLong(_columnIndexOfRegisteredAt)
          val _tmpTicketCode: String
          _tmpTicketCode = _stmt.getText(_columnIndexOfTicketCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpIsFounder: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp != 0
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          // Built only in the branch where step found a row, so its fields always come from an
          // actual match.
          _result = TournamentParticipant(_tmpId,_tmpTournamentId,_tmpUserId,_tmpUsername,_tmpInGameName,_tmpCharacterId,_tmpSlotNumber,_tmpTeamName,_tmpRegisteredAt,_tmpTicketCode,_tmpAvatarUrl,_tmpAvatarIdx,_tmpBio,_tmpMatchesPlayed,_tmpTotalWins,_tmpTotalKills,_tmpIsFounder,_tmpFounderTier)
        } else {
          // No match gives null rather than an exception.
          _result = null
        }
        // The nullable value becomes the Flow's next emission.
        _result
      } finally {
        // Closed before the block returns; the next emission prepares a new statement.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot, read-only form of getParticipant: returns the first matching row or null, with no
   * further updates after the call returns.
   */
  public override suspend fun getParticipantSync(tournamentId: String, userId: String): TournamentParticipant? {
    val _sql: String = "SELECT * FROM tournament_participants WHERE tournamentId = ? AND userId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // tournamentId binds to placeholder 1 and userId to placeholder 2, as in the Flow query.
        _stmt.bindText(1, tournamentId)
        _stmt.bindText(2, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTournamentId: Int = getColumnIndexOrThrow(_stmt, "tournamentId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfCharacterId: Int = getColumnIndexOrThrow(_stmt, "characterId")
        val _columnIndexOfSlotNumber: Int = getColumnIndexOrThrow(_stmt, "slotNumber")
        val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "teamName")
        val _columnIndexOfRegisteredAt: Int = getColumnIndexOrThrow(_stmt, "registeredAt")
        val _columnIndexOfTicketCode: Int = getColumnIndexOrThrow(_stmt, "ticketCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        val _result: TournamentParticipant?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTournamentId: String
          _tmpTournamentId = _stmt.getText(_columnIndexOfTournamentId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpCharacterId: String
          _tmpCharacterId = _stmt.getText(_columnIndexOfCharacterId)
          val _tmpSlotNumber: Int
          _tmpSlotNumber = _stmt.getLong(_columnIndexOfSlotNumber).toInt()
          val _tmpTeamName: String
          _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
          val _tmpRegisteredAt: Long
          _tmpRegisteredAt = _stmt.getLong(_columnIndexOfRegisteredAt)
          val _tmpTicketCode: String
          _tmpTicketCode = _stmt.getText(_columnIndexOfTicketCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpIsFounder: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp != 0
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          // Field for field the same mapping as getParticipant, so one row gives the same field
          // values through either path.
          _result = TournamentParticipant(_tmpId,_tmpTournamentId,_tmpUserId,_tmpUsername,_tmpInGameName,_tmpCharacterId,_tmpSlotNumber,_tmpTeamName,_tmpRegisteredAt,_tmpTicketCode,_tmpAvatarUrl,_tmpAvatarIdx,_tmpBio,_tmpMatchesPlayed,_tmpTotalWins,_tmpTotalKills,_tmpIsFounder,_tmpFounderTier)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches every registration of one user across all tournaments, newest registeredAt first, and
   * emits again after any write to the table.
   */
  public override fun getMyTickets(userId: String): Flow<List<TournamentParticipant>> {
    // DESC order means registeredAt values 300, 100, 200 come back as 300, 200, 100; equal
    // timestamps have no defined order.
    val _sql: String = "SELECT * FROM tournament_participants WHERE userId = ? ORDER BY registeredAt DESC"
    // Not transactional; it re-queries whenever tournament_participants changes, including changes
    // to other users' rows.
    return createFlow(__db, false, arrayOf("tournament_participants")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTournamentId: Int = getColumnIndexOrThrow(_stmt, "tournamentId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfCharacterId: Int = getColumnIndexOrThrow(_stmt, "characterId")
        val _columnIndexOfSlotNumber: Int = getColumnIndexOrThrow(_stmt, "slotNumber")
        val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "teamName")
        val _columnIndexOfRegisteredAt: Int = getColumnIndexOrThrow(_stmt, "registeredAt")
        val _columnIndexOfTicketCode: Int = getColumnIndexOrThrow(_stmt, "ticketCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        // An empty list, not null, is emitted when the user has no registrations.
        val _result: MutableList<TournamentParticipant> = mutableListOf()
        while (_stmt.step()) {
          val _item: TournamentParticipant
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTournamentId: String
          _tmpTournamentId = _stmt.getText(_columnIndexOfTournamentId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpCharacterId: String
          _tmpCharacterId = _stmt.getText(_columnIndexOfCharacterId)
          val _tmpSlotNumber: Int
          _tmpSlotNumber = _stmt.getLong(_columnIndexOfSlotNumber).toInt()
          val _tmpTeamName: String
          _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
          val _tmpRegisteredAt: Long
          _tmpRegisteredAt = _stmt.getLong(_columnIndexOfRegisteredAt)
          val _tmpTicketCode: String
          _tmpTicketCode = _stmt.getText(_columnIndexOfTicketCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpIsFounder: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp != 0
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          _item = TournamentParticipant(_tmpId,_tmpTournamentId,_tmpUserId,_tmpUsername,_tmpInGameName,_tmpCharacterId,_tmpSlotNumber,_tmpTeamName,_tmpRegisteredAt,_tmpTicketCode,_tmpAvatarUrl,_tmpAvatarIdx,_tmpBio,_tmpMatchesPlayed,_tmpTotalWins,_tmpTotalKills,_tmpIsFounder,_tmpFounderTier)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of getMyTickets with the same filter and newest-first order, run on a read-only
   * connection without a transaction.
   */
  public override suspend fun getMyTicketsSync(userId: String): List<TournamentParticipant> {
    val _sql: String = "SELECT * FROM tournament_participants WHERE userId = ? ORDER BY registeredAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // An unknown userId leaves the loop unrun, and the call returns an empty list.
        _stmt.bindText(1, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTournamentId: Int = getColumnIndexOrThrow(_stmt, "tournamentId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfCharacterId: Int = getColumnIndexOrThrow(_stmt, "characterId")
        val _columnIndexOfSlotNumber: Int = getColumnIndexOrThrow(_stmt, "slotNumber")
        val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "teamName")
        val _columnIndexOfRegisteredAt: Int = getColumnIndexOrThrow(_stmt, "registeredAt")
        val _columnIndexOfTicketCode: Int = getColumnIndexOrThrow(_stmt, "ticketCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        val _result: MutableList<TournamentParticipant> = mutableListOf()
        while (_stmt.step()) {
          val _item: TournamentParticipant
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTournamentId: String
          _tmpTournamentId = _stmt.getText(_columnIndexOfTournamentId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpCharacterId: String
          _tmpCharacterId = _stmt.getText(_columnIndexOfCharacterId)
          val _tmpSlotNumber: Int
          _tmpSlotNumber = _stmt.getLong(_columnIndexOfSlotNumber).toInt()
          val _tmpTeamName: String
          _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
          val _tmpRegisteredAt: Long
          _tmpRegisteredAt = _stmt.getLong(_columnIndexOfRegisteredAt)
          val _tmpTicketCode: String
          _tmpTicketCode = _stmt.getText(_columnIndexOfTicketCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpIsFounder: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp != 0
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          _item = TournamentParticipant(_tmpId,_tmpTournamentId,_tmpUserId,_tmpUsername,_tmpInGameName,_tmpCharacterId,_tmpSlotNumber,_tmpTeamName,_tmpRegisteredAt,_tmpTicketCode,_tmpAvatarUrl,_tmpAvatarIdx,_tmpBio,_tmpMatchesPlayed,_tmpTotalWins,_tmpTotalKills,_tmpIsFounder,_tmpFounderTier)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one user's registrations at or after sinceTimestamp, read once on a read-only
   * connection.
   */
  public override suspend fun getParticipantsSince(userId: String, sinceTimestamp: Long):
      List<TournamentParticipant> {
    // The >= comparison is inclusive: with sinceTimestamp 1000, rows registered at 1000 and 1500
    // are returned and a row at 999 is not. There is no ORDER BY, so a caller that needs an order
    // must sort the result.
    val _sql: String = "SELECT * FROM tournament_participants WHERE userId = ? AND registeredAt >= ?"
    // Read-only and outside a transaction, like the other one-shot reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        // bindLong keeps the full 64-bit value, matching how bind above stores registeredAt.
        _stmt.bindLong(2, sinceTimestamp)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTournamentId: Int = getColumnIndexOrThrow(_stmt, "tournamentId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfInGameName: Int = getColumnIndexOrThrow(_stmt, "inGameName")
        val _columnIndexOfCharacterId: Int = getColumnIndexOrThrow(_stmt, "characterId")
        val _columnIndexOfSlotNumber: Int = getColumnIndexOrThrow(_stmt, "slotNumber")
        val _columnIndexOfTeamName: Int = getColumnIndexOrThrow(_stmt, "teamName")
        val _columnIndexOfRegisteredAt: Int = getColumnIndexOrThrow(_stmt, "registeredAt")
        val _columnIndexOfTicketCode: Int = getColumnIndexOrThrow(_stmt, "ticketCode")
        val _columnIndexOfAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "avatarUrl")
        val _columnIndexOfAvatarIdx: Int = getColumnIndexOrThrow(_stmt, "avatarIdx")
        val _columnIndexOfBio: Int = getColumnIndexOrThrow(_stmt, "bio")
        val _columnIndexOfMatchesPlayed: Int = getColumnIndexOrThrow(_stmt, "matchesPlayed")
        val _columnIndexOfTotalWins: Int = getColumnIndexOrThrow(_stmt, "totalWins")
        val _columnIndexOfTotalKills: Int = getColumnIndexOrThrow(_stmt, "totalKills")
        val _columnIndexOfIsFounder: Int = getColumnIndexOrThrow(_stmt, "isFounder")
        val _columnIndexOfFounderTier: Int = getColumnIndexOrThrow(_stmt, "founderTier")
        val _result: MutableList<TournamentParticipant> = mutableListOf()
        while (_stmt.step()) {
          val _item: TournamentParticipant
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTournamentId: String
          _tmpTournamentId = _stmt.getText(_columnIndexOfTournamentId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpInGameName: String
          _tmpInGameName = _stmt.getText(_columnIndexOfInGameName)
          val _tmpCharacterId: String
          _tmpCharacterId = _stmt.getText(_columnIndexOfCharacterId)
          val _tmpSlotNumber: Int
          _tmpSlotNumber = _stmt.getLong(_columnIndexOfSlotNumber).toInt()
          val _tmpTeamName: String
          _tmpTeamName = _stmt.getText(_columnIndexOfTeamName)
          val _tmpRegisteredAt: Long
          _tmpRegisteredAt = _stmt.getLong(_columnIndexOfRegisteredAt)
          val _tmpTicketCode: String
          _tmpTicketCode = _stmt.getText(_columnIndexOfTicketCode)
          val _tmpAvatarUrl: String
          _tmpAvatarUrl = _stmt.getText(_columnIndexOfAvatarUrl)
          val _tmpAvatarIdx: Int
          _tmpAvatarIdx = _stmt.getLong(_columnIndexOfAvatarIdx).toInt()
          val _tmpBio: String
          _tmpBio = _stmt.getText(_columnIndexOfBio)
          val _tmpMatchesPlayed: Int
          _tmpMatchesPlayed = _stmt.getLong(_columnIndexOfMatchesPlayed).toInt()
          val _tmpTotalWins: Int
          _tmpTotalWins = _stmt.getLong(_columnIndexOfTotalWins).toInt()
          val _tmpTotalKills: Int
          _tmpTotalKills = _stmt.getLong(_columnIndexOfTotalKills).toInt()
          val _tmpIsFounder: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFounder).toInt()
          _tmpIsFounder = _tmp != 0
          val _tmpFounderTier: String
          _tmpFounderTier = _stmt.getText(_columnIndexOfFounderTier)
          _item = TournamentParticipant(_tmpId,_tmpTournamentId,_tmpUserId,_tmpUsername,_tmpInGameName,_tmpCharacterId,_tmpSlotNumber,_tmpTeamName,_tmpRegisteredAt,_tmpTicketCode,_tmpAvatarUrl,_tmpAvatarIdx,_tmpBio,_tmpMatchesPlayed,_tmpTotalWins,_tmpTotalKills,_tmpIsFounder,_tmpFounderTier)
          _result.add(_item)
        }
        // Rows are returned in whatever order SQLite produced them.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row for one tournament and user inside a write transaction. Matching nothing is
   * not an error, and the call does not report how many rows were removed. The write makes the
   * Flow queries above emit again.
   */
  public override suspend fun delete(tournamentId: String, userId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM tournament_participants WHERE tournamentId = ? AND userId = ?"
    // Prepared on the transaction's connection, so the delete commits or rolls back with that
    // transaction.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // _argIndex tracks the placeholder position: 1 for tournamentId and 2 for userId, matching
      // their order in the WHERE clause.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, tournamentId)
      _argIndex = 2
      _stmt.bindText(_argIndex, userId)
      // One step runs the DELETE; it returns no rows, so the result of step is not used.
      _stmt.step()
    } finally {
      // Released in finally whether or not step succeeds.
      _stmt.close()
    }
  }

  /**
   * Removes every participant of one tournament with one statement inside a write transaction; an
   * unknown tournamentId deletes nothing.
   */
  public override suspend fun deleteByTournament(tournamentId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM tournament_participants WHERE tournamentId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // There is only one placeholder here, so _argIndex stays at 1.
      _stmt.bindText(_argIndex, tournamentId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes all rows in one statement and write transaction and leaves the table in place. Open
   * list Flows from this class then emit empty lists, and getParticipant emits null.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM tournament_participants"
    // There are no placeholders, so the statement is stepped right after it is prepared.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports the type converters this class relies on; the list is empty because every column maps
   * to a String, Int, Long or Boolean, which Room handles without a converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
